/*
 * Drives a Spine skeleton for its owner sprite. Each update copies the owner's position and
 * negated rotation onto the skeleton. setAnimation looks animations up by a numeric id, the hash
 * of their name. When the actor's update returns true and loop is not negative, the owner gets
 * keyPressed with the current animation id.
 */
package com.taltavik.core;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBounds;
import com.taltavik.graphics.PlatformService;
import com.taltavik.graphics.SpineActor;

public final class SpineAnimator extends Animator {
    Bone bone;

    public SpineAnimator(GameScreen sprite, SpineActor skeleton) {
        this.owner = sprite;
        this.skeleton = skeleton;
        skeleton.eventListener = sprite;
        // The root bone is cached once so update can rotate the whole skeleton.
        this.bone = this.skeleton.skeleton.getRootBone();
    }

    @Override
    public final void update() {
        this.skeleton.skeleton.setX(this.owner.primaryLayer.x);
        this.skeleton.skeleton.setY(this.owner.primaryLayer.y);
        // The bone turns opposite to the owner's rotation value.
        this.bone.setRotation(-this.owner.rotation);
        if (this.skeleton.update() && this.loop >= 0) {
            this.owner.keyPressed(this.frameIndex);
        }
    }

    @Override
    public final void setAnimation(int id, boolean loop, int type) {
        int i = 0;
        // The animation restarts when the id changes, or when the same id is requested with the
        // flag true. The same id with the flag false leaves playback untouched.
        if (this.frameIndex == id && loop || this.frameIndex != id) {
            SpineActor actor = this.skeleton;
            // A type of 1 plays once; any other type loops. type is kept in loop, and a negative
            // value stops update from notifying the owner.
            boolean looping = type != 1;
            AnimationState state = actor.animationState;
            Array animations = state.getData().getSkeletonData().getAnimations();
            int count = animations.size;
            Animation animation;
            // Looks the animation up by its numeric id.
            while (true) {
                if (i >= count) {
                    animation = null;
                    break;
                }
                animation = (Animation) animations.get(i);
                // Linear search over all skeleton animations; the first one whose hashed name
                // equals id is used, and no match throws.
                if (PlatformService.hashString(animation.getName()) == id) {
                    break;
                }
                i++;
            }
            if (animation == null) {
                throw new IllegalArgumentException("Animation not found: " + id);
            }
            state.setAnimation(0, animation, looping);
            this.loop = type;
        }
        // frameIndex holds the current animation id, not a frame number.
        this.frameIndex = id;
    }

    @Override
    public final int getWidth() {
        // Size comes from the skeleton bounds and is truncated to whole pixels.
        SkeletonBounds skeletonBounds = this.skeleton.bounds;
        return (int) skeletonBounds.getWidth();
    }

    @Override
    public final int getHeight() {
        SkeletonBounds skeletonBounds = this.skeleton.bounds;
        return (int) skeletonBounds.getHeight();
    }
}
