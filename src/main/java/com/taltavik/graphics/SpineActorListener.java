/*
 * Behaves the same as SpineActorEventListener and is used by the file-loading constructor:
 * completion sets animationEnded for update to report, and events are forwarded to onEvent.
 */
package com.taltavik.graphics;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

final class SpineActorListener extends AnimationState.AnimationStateAdapter {
    final SpineActor owner;

    SpineActorListener(SpineActor owner) {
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
