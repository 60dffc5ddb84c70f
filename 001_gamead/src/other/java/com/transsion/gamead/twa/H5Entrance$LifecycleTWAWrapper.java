/*
 * Observes a lifecycle owner and acts on ON_DESTROY alone: onStateChanged returns at once for
 * every other event, so only destroy reaches the code past the check.
 */
package com.transsion.gamead.twa;

import androidx.lifecycle.Lifecycle.Event;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

class H5Entrance$LifecycleTWAWrapper implements LifecycleEventObserver{

    /**
     * Called when a state transition event happens.
     *
     * @param source The source of the event
     * @param event  The event
     */
    @Override
    public final void onStateChanged(LifecycleOwner source, Event event) {
        if (!event.equals(Event.ON_DESTROY)) {
            return;
        }
        throw null;
    }
}
