/*
 * A single-method callback through which ActivityCallbacks hands over a destroyed activity with
 * the ON_DESTROY event.
 */
package com.transsion.gamead;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

/**
 * Receives lifecycle events of activities that have no Lifecycle of their own.
 */
interface ActivityEventListener {
    void handleActivityEvent(@NonNull Activity activity, @NonNull Lifecycle.Event event);
}
