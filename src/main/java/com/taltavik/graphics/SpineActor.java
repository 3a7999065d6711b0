/*
 * Holds one Spine skeleton with its atlas, animation state and hit bounds, and turns animation
 * events into story-scene reactions. The path constructor loads the atlas and skeleton JSON from
 * files; the other builds from an atlas and SkeletonData already in hand. Either way, a listener
 * marks completed animations and forwards events to onEvent. Callers pick an animation with
 * setAnimation, then call update once per frame, which advances time and reports completions.
 * Drawing goes through the shared static renderer.
 */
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
import com.taltavik.gameplay.PlayerAnimations;
import com.taltavik.gameplay.StorySoundManager;
import com.taltavik.gameplay.StoryScene;

public final class SpineActor {
    /**
     * One renderer is shared by all actors; each constructor re-reads it from GameManager so draw
     * uses the current one.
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
    /**
     * Volatile because AtlasLoader sets it on the main thread while the constructor polls it on
     * another thread.
     */
    volatile boolean atlasLoaded = false;
    String atlasName;
    boolean animationEnded;

    public SpineActor(String path, float scale) {
        String tempName = path;
        if (path.lastIndexOf("/") != -1) {
            // The name keeps its leading slash: "anim/hero" yields "/hero", while a path without a
            // slash is used whole.
            tempName = path.substring(path.lastIndexOf("/"));
        }
        this.atlasName = tempName;
        renderer = GameManager.instance.skeletonRenderer;

        // The atlas has to be created on the main thread.
        if (Thread.currentThread().getId() != GameManager.mainThreadId) {
            atlasLoaded = false;
            Gdx.app.postRunnable(new AtlasLoader(this, path));
            // Blocks until the main thread runs the posted loader, checking every 5 ms. This
            // branch is skipped on the main thread itself, which could never run the runnable
            // while it was waiting here.
            while (!atlasLoaded) {
                PlatformService.sleepThread(5);
            }
        } else {
            atlas = new TextureAtlas(Gdx.files.internal(path + "/" + tempName + ".atlas"));
        }

        skeletonJson = new SkeletonJson(atlas);
        skeletonJson.setScale(scale);
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal(path + "/" + tempName + ".json"));

        // Setup the skeleton.
        skeleton = new Skeleton(skeletonData);
        skeleton.setScaleY(-1);

        // Setup the animation state.
        stateData = new AnimationStateData(skeleton.getData());
        animationState = new AnimationState(stateData);
        AnimationState.AnimationStateListener listener = new SpineActorListener(this);
        animationState.addListener(listener);
        animationEnded = false;
        eventListener = null;
        currentAnimation = "";
    }

    public SpineActor(GameScreen ev, TextureAtlas atlas2, SkeletonData data) {
        renderer = GameManager.instance.skeletonRenderer;
        atlas = atlas2;
        skeleton = new Skeleton(data);
        skeleton.setScaleY(-1);
        // Setup the animation state.
        stateData = new AnimationStateData(skeleton.getData());
        animationState = new AnimationState(stateData);
        // This constructor leaves skeletonJson and atlasName unset and stores ev, so events go to
        // that screen instead of to the story-scene handling.
        AnimationState.AnimationStateListener listener = new SpineActorEventListener(this);
        animationState.addListener(listener);
        animationEnded = false;
        eventListener = ev;
        currentAnimation = "";
    }

    public static void draw(PolygonSpriteBatch batch, Skeleton skel) {
        renderer.draw(batch, skel);
    }


    /**
     * Scene reactions depend on StoryScene.currentScene.sceneId; scenes that are not listed, and
     * event ids that are not matched, are ignored. currentScene must be non-null whenever
     * StoryScene.instance is.
     */
    public final void onEvent(Event ev) {
        if (eventListener != null)
            eventListener.onEvent(ev.getInt(), ev.getString());
        else if (StoryScene.instance != null) {
            int eventId = ev.getInt();
            SceneEntry currentScream = StoryScene.currentScene;
            if (currentScream.sceneId == 1013) {
                if (eventId == 1000) {
                    StorySoundManager.startSound(PlayerAnimations.eventKey526);
                }

                if (eventId == 2 || eventId == 4) {
                    currentScream.advanceDialog();
                    currentScream.isActive = true;
                }
            } else if (currentScream.sceneId == 1041) {
                if (eventId == 1000) {
                    currentScream.advanceDialog();
                    StorySoundManager.startSound(PlayerAnimations.eventKey504);
                    Log.info("playing SOUND_PLAYER_FOOTSTEP_FAST........");
                    StorySoundManager.startSound(PlayerAnimations.eventKey522);
                    currentScream.isActive = true;
                } else if (eventId == 1001) {
                    StorySoundManager.startSound(PlayerAnimations.eventKey522);
                } else if (eventId == 1002) {
                    Log.info("playing SOUND_THUNDER_CLOSE ........");
                    StorySoundManager.startSound(PlayerAnimations.eventKey521);
                }
            } else if (currentScream.sceneId == 1061) {
                currentScream.advanceDialog();
                currentScream.isActive = true;
            } else if (currentScream.sceneId == 1031) {
                if (eventId == 1000) {
                    StorySoundManager.startSound(PlayerAnimations.eventKey517);
                } else {
                    // Any event other than 1000 advances the dialog here, so ids such as 1 and 2
                    // both do.
                    currentScream.advanceDialog();
                    currentScream.isActive = true;
                }
            } else if (currentScream.sceneId == 1051) {
                if (eventId == 1) {
                    currentScream.advanceDialog();
                    currentScream.isActive = true;
                } else if (eventId == 1000) {
                    StorySoundManager.startSound(PlayerAnimations.eventKey524);
                }
            } else if (currentScream.sceneId == 2061) {
                currentScream.advanceDialog();
                currentScream.isActive = true;
                currentScream.isLocked = true;
            }
        }
    }

    public final void setAnimation(String id, boolean loop) {
        // Replaces whatever plays on track 0; with no mix durations set in stateData, there is no
        // blend between the two.
        animationState.setAnimation(0, id, loop);
        currentAnimation = id;
    }

    public final boolean update() {
        skeleton.updateWorldTransform();
        // Time advances a fixed 1/60 s per call regardless of real frame time, so calling update
        // twice in one frame plays twice as fast.
        animationState.update(1 / 60f);
        animationState.apply(skeleton);
        bounds.update(skeleton, true);
        // Completion is set by the listener during animationState.update above and is consumed
        // here. A looping animation returns true from the call in which each loop ends, and false
        // otherwise.
        if (animationEnded) {
            animationEnded = false;
            return true;
        }
        return false;
    }
}
