package com.taltavik.graphics;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

/**
 * Same forwarding as SpineActorListener, used by the constructor that takes a screen.
 */
final class SpineActorEventListener implements AnimationState.AnimationStateListener {
    final SpineActor owner;

    SpineActorEventListener(SpineActor owner) {
        this.owner = owner;
    }

    @Override
    public final void a() {
        owner.animationEnded = true;
    }

    @Override
    public final void event(Event event) {
        owner.onEvent(event);
    }
}
