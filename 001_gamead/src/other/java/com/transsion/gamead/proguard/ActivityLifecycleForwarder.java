/*
 * Relays activity lifecycle callbacks to the manager held by a FloatBallInitializer. Creation and
 * destruction are passed on every time, while resume is passed on only once the initializer
 * reports that it is initialized. Started, stopped, paused and save-state callbacks do nothing.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityLifecycleForwarder implements Application.ActivityLifecycleCallbacks {
    public final FloatBallInitializer lifecycleTracker;

    public ActivityLifecycleForwarder(FloatBallInitializer tracker) {
        this.lifecycleTracker = tracker;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        lifecycleTracker.manager.handleCreated(activity);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        lifecycleTracker.manager.handleDestroyed(activity);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // A resume that arrives before initialization is dropped, not queued, so the manager sees
        // only resumes that happen after that point.
        if (lifecycleTracker.initialized) {
            lifecycleTracker.manager.handleResumed(activity);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
