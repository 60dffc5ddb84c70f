/*
 * Tracks the activity most recently started or resumed by writing it into index 0 of an array
 * passed in at construction, and empties that slot when the same activity is destroyed. Readers of
 * the array thus see either the latest foreground activity or null.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Keeps the latest started or resumed activity in slot 0 of the shared array, which the app open
 * load task reads, and clears it when that activity is destroyed.
 */
class AppOpenActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * The caller's array is kept by reference, so writes here are visible to whoever built it;
     * only index 0 is used.
     */
    final Activity[] activities;

    AppOpenActivityCallbacks(GameAdManager gameAdManager, Activity[] activities) {
        this.activities = activities;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        activities[0] = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        activities[0] = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared only when the destroyed activity is the one held, so destroying a background
        // activity does not lose the current one.
        if (activities[0] == activity) {
            activities[0] = null;
        }
    }
}
