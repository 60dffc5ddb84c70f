package com.transsion.gamead.proguard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The callbacks that AdActivityMonitor.attach registers; the class was not shipped, so it watches
 * nothing.
 */
public final class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {
    public final AdActivityMonitor host;

    public ActivityLifecycleWatcher(AdActivityMonitor host) {
        this.host = host;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
