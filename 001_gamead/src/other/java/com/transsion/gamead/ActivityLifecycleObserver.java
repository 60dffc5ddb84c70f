/*
 * Watches a lifecycle owner and, when that owner reaches ON_DESTROY, unregisters itself from the
 * owner's lifecycle. It also drops the owner's entry from a small sparse map keyed by the owner's
 * identity hash code.
 */
package com.transsion.gamead;

import android.util.SparseArray;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public class ActivityLifecycleObserver implements LifecycleEventObserver {

    private final SparseArray observedOwners = new SparseArray(4);

    ActivityLifecycleObserver() {
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            // Keyed by identity hash rather than hashCode(), so an owner that overrides equals or
            // hashCode still maps to its own slot; a missing key simply leaves the map unchanged.
            int hashCode = System.identityHashCode(source);
            int index = observedOwners.indexOfKey(hashCode);
            if (index >= 0) {
                observedOwners.removeAt(index);
            }
        }
    }

}
