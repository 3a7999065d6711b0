package com.taltavik.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.taltavik.core.GameScreen;
import com.taltavik.gameplay.SceneEntry;
import com.taltavik.gameplay.SoundIds;
import com.taltavik.gameplay.SoundManager2;
import com.taltavik.gameplay.StoryScene;

/**
 * Wraps a Spine skeleton with its animation state and bounds, advanced at a fixed step and
 * forwarding animation events to a screen or to the current story scene.
 */
public final class SpineActor {
    /**
     * Shared by every instance; both constructors refresh it from GameManager in case the renderer
     * changed after class loading.
     */
    static SkeletonRenderer renderer = GameManager.instance.skeletonRenderer;

    public AnimationState animationState;
    public AnimationStateData stateData;
    public Skeleton skeleton;
    public TextureAtlas atlas;
    public SkeletonJson skeletonJson;
    public SkeletonBounds bounds = new SkeletonBounds();
    public GameScreen eventListener;
    public String currentAnimation;
    boolean atlasLoaded = false;
    String atlasName;
    boolean animationEnded;

    public SpineActor(String path, float scale) {
        String tempName = path;
        // Keeps the text from the last slash on, so the slash is part of tempName: "a/b" gives
        // "/b" and files resolve as "a/b//b.atlas".
        if (path.lastIndexOf("/") != -1) {
            tempName = path.substring(path.lastIndexOf("/"));
        }
        this.atlasName = tempName;
        renderer = GameManager.instance.skeletonRenderer;

        // The atlas has to be created on the main thread.
        if (Thread.currentThread().getId() != GameManager.mainThreadId) {
            atlasLoaded = false;
            Gdx.app.postRunnable(new AtlasLoader(this, path));
            while (!atlasLoaded) {
                PlatformService.sleepThread(5);
            }
        } else {
            atlas = new TextureAtlas(Gdx.files.b(path + "/" + tempName + ".atlas"));
        }

        // The atlas must exist before the JSON is parsed, since attachments are resolved against
        // it.
        skeletonJson = new SkeletonJson(atlas);
        skeletonJson.a = scale;
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.b(path + "/" + tempName + ".json"));

        // Setup the skeleton.
        skeleton = new Skeleton(skeletonData);
        skeleton.j = true;

        // Setup the animation state.
        stateData = new AnimationStateData(skeleton.a);
        animationState = new AnimationState(stateData);
        AnimationState.AnimationStateListener listener = new SpineActorListener(this);
        animationState.a(listener);
        animationEnded = false;
        eventListener = null;
        currentAnimation = "";
    }

    /**
     * Builds from already-loaded data and sends events to ev instead of the story scene; the atlas
     * is only stored.
     */
    public SpineActor(GameScreen ev, TextureAtlas atlas2, SkeletonData data) {
        renderer = GameManager.instance.skeletonRenderer;
        atlas = atlas2;
        skeleton = new Skeleton(data);
        skeleton.j = true;
        // Setup the animation state.
        stateData = new AnimationStateData(skeleton.a);
        animationState = new AnimationState(stateData);
        AnimationState.AnimationStateListener listener = new SpineActorEventListener(this);
        animationState.a(listener);
        animationEnded = false;
        eventListener = ev;
        currentAnimation = "";
    }

    public static void draw(PolygonSpriteBatch batch, Skeleton skel) {
        renderer.draw(batch, skel);
    }


    /**
     * With a screen attached, the screen gets every event. Otherwise events act on the current
     * story scene, keyed by scene id and event id; unmatched pairs are ignored.
     */
    public final void onEvent(Event ev) {
        if (eventListener != null)
            eventListener.onEvent(ev.a, ev.c);
        else if (StoryScene.instance != null) {
            int eventId = ev.a;
            SceneEntry currentScream = StoryScene.currentScene;
            // A running StoryScene is assumed to have a non-null currentScene.
            if (currentScream.sceneId == 1013) {
                if (eventId == 1000) {
                    SoundManager2.stopSound(SoundIds.eventKey526);
                }

                if (eventId == 2 || eventId == 4) {
                    currentScream.advanceDialog();
                    currentScream.isActive = true;
                }
            } else if (currentScream.sceneId == 1041) {
                if (eventId == 1000) {
                    currentScream.advanceDialog();
                    SoundManager2.startSound(SoundIds.eventKey504);
                    Log.info("playing SOUND_PLAYER_FOOTSTEP_FAST........");
                    SoundManager2.stopSound(SoundIds.eventKey522);
                    currentScream.isActive = true;
                } else if (eventId == 1001) {
                    SoundManager2.stopSound(SoundIds.eventKey522);
                } else if (eventId == 1002) {
                    Log.info("playing SOUND_THUNDER_CLOSE ........");
                    SoundManager2.stopSound(SoundIds.eventKey521);
                }
            } else if (currentScream.sceneId == 1061) {
                currentScream.advanceDialog();
                currentScream.isActive = true;
            } else if (currentScream.sceneId == 1031) {
                if (eventId == 1000) {
                    SoundManager2.stopSound(SoundIds.eventKey517);
                } else {
                    currentScream.advanceDialog();
                    currentScream.isActive = true;
                }
            } else if (currentScream.sceneId == 1051) {
                if (eventId == 1) {
                    currentScream.advanceDialog();
                    currentScream.isActive = true;
                } else if (eventId == 1000) {
                    SoundManager2.stopSound(SoundIds.eventKey524);
                }
            } else if (currentScream.sceneId == 2061) {
                currentScream.advanceDialog();
                currentScream.isActive = true;
                currentScream.isLocked = true;
            }
        }
    }

    /**
     * Looks up the animation by name with a linear scan; an unknown name throws rather than
     * leaving the current animation playing.
     */
    public final void setAnimation(String id, boolean loop) {
        AnimationState state = animationState;
        Array<Animation> animations = state.a.a.g;
        Animation animation = null;
        for (int i = 0, n = animations.b; i < n; i++) {
            Animation candidate = animations.a(i);
            if (candidate.a.equals(id)) {
                animation = candidate;
                break;
            }
        }
        if (animation == null)
            throw new IllegalArgumentException("Animation not found: " + id);
        state.a(animation, loop);
        currentAnimation = id;
    }

    /**
     * Advances one fixed 1/60 s step scaled by the state's time scale, applies animations and
     * mixes, fires events, then refreshes bounds. Returns true once after a completion callback
     * set animationEnded.
     */
    public final boolean update() {
        skeleton.a();

        AnimationState stateTemp = animationState;
        // The step is fixed rather than taken from frame time, so playback speed follows the call
        // rate.
        float delta = 1 / 60.0f;
        delta = delta * stateTemp.e;
        for (int i = 0; i < stateTemp.b.b; i++) {
            AnimationState.TrackEntry current = stateTemp.b.a(i);
            if (current == null)
                continue;

            float currentTime = current.f + delta * current.i;
            current.f = currentTime;
            if (current.b != null) {
                float nextTime = current.b.f + delta * current.b.i;
                current.b.f = nextTime;
                current.j += delta * current.b.i;
            }

            AnimationState.TrackEntry next = current.a;
            if (next != null) {
                // The queued entry's time is how far the current entry has run past its delay; it
                // takes over the track once that reaches zero.
                float nextTime = (current.g - next.e);
                next.f = nextTime;
                if (nextTime >= 0)
                    stateTemp.a(i, next);
            } else {
                // End non-looping animation when it reaches its end time and there is no next entry.
                if (!current.d && current.g >= current.h && i < stateTemp.b.b) {
                    // end
                    AnimationState.TrackEntry temp = stateTemp.b.a(i);
                    if (temp != null) {
                        int n = stateTemp.d.b;
                        for (int m = 0; m < n; ++m)
                            stateTemp.d.a(m);
                        stateTemp.b.a(i, null);
                        stateTemp.a(temp);
                        if (temp.b != null) {
                            stateTemp.f.a(temp.b);
                        }
                    }
                }
            }
        }

        Skeleton skeletonTemp = skeleton;
        Array<Event> events = stateTemp.c;
        Array<AnimationState.AnimationStateListener> listeners = stateTemp.d;
        int listenerCount = listeners.b;
        for (int i = 0; i < stateTemp.b.b; i++) {
            AnimationState.TrackEntry current = stateTemp.b.a(i);
            if (current == null) continue;

            events.b = 0;

            float time = current.f, lastTime = current.g, endTime = current.h;
            boolean loop = current.d;
            // Non-looping time is clamped to the end so the last pose holds instead of running
            // past.
            if (!loop && time > endTime) time = endTime;

            AnimationState.TrackEntry mixingFrom = current.b;
            if (mixingFrom == null)
                current.c.mix(skeletonTemp, lastTime, time, loop, events, current.m);
            else {
                float mixingFromTime = mixingFrom.f, mixingFromEndTime = mixingFrom.h;
                if (!mixingFrom.d && mixingFromTime > mixingFromEndTime) mixingFromTime = mixingFromEndTime;


                {
                    Animation animation = mixingFrom.c;
                    boolean loop2 = mixingFrom.d;
                    if (skeletonTemp == null)
                        throw new IllegalArgumentException("skeleton cannot be null.");
                    // The zero-duration check avoids a modulo by zero, which would give NaN.
                    if (loop2 && animation.c != 0) {
                        float duration = animation.c;
                        mixingFromTime %= duration;
                        mixingFromTime %= duration;
                    }

                    Array<Animation.Timeline> timelines = animation.b;
                    for (int ii = 0, n = timelines.b; ii < n; ii++)
                        timelines.a(ii).apply(skeletonTemp, mixingFromTime, mixingFromTime, null, 1);
                }

                // Mix weight grows with elapsed mix time over mix duration; when the mix reaches 1
                // the outgoing entry is released and detached.
                float alpha = current.m * (current.j / current.k);

                if (alpha >= 1) {
                    alpha = 1;
                    stateTemp.f.a(mixingFrom);
                    current.b = null;
                }
                current.c.mix(skeletonTemp, lastTime, time, loop, events, alpha);
            }

            // Events collected during the mix go to the entry's own listener first, then to the
            // state's listeners.
            for (int ii = 0, n = events.b; ii < n; ii++) {
                Event event = events.a(ii);
                if (current.l != null)
                    current.l.event(event);
                for (int iii = 0; iii < listenerCount; iii++)
                    listeners.a(iii).event(event);
            }

            // Check if completed the animation or a loop iteration.
            if (loop ? (lastTime % endTime > time % endTime) : (lastTime < endTime && time >= endTime)) {
                if (current.l != null)
                    current.l.a();
                for (int ii = 0, n = listeners.b; ii < n; ii++)
                    listeners.a(ii).a();
            }

            // The last time is stored only after events and completion checks, so each pair covers
            // exactly one step.
            current.g = current.f;
        }

        bounds.update(skeleton);
        if (animationEnded) {
            animationEnded = false;
            return true;
        }
        return false;
    }
}
