/*
 * Animation-state listener for SpineActors built from preloaded data. A completed track sets the
 * owner's animationEnded, which update reads and clears, and each Spine event goes to onEvent.
 */
package com.taltavik.graphics;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

final class SpineActorEventListener extends AnimationState.AnimationStateAdapter {
    final SpineActor owner;

    SpineActorEventListener(SpineActor owner) {
        this.owner = owner;
    }

    @Override
    public final void complete(AnimationState.TrackEntry entry) {
        owner.animationEnded = true;
    }

    @Override
    public final void event(AnimationState.TrackEntry entry, Event event) {
        owner.onEvent(event);
    }
}
