/*
 * Watches activity creation across the app and reports a ChestRiskEvent when one of the monitor's
 * ad activity classes is created more than timeoutMillis after host.lastTime. Only
 * onActivityCreated does any work; every other callback is empty. lastTime is reset after each
 * matching activity, so each recorded time is measured against once.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.game.analytics.GameAnalytics;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    @NonNull
    public final AdActivityMonitor host;

    public ActivityLifecycleTracker(@NonNull AdActivityMonitor adActivityMonitor) {
        this.host = adActivityMonitor;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        String name = activity.getClass().getName();
        GameAdLog.secretDebug("GAD_Info", "onActivityCreated: " + name);
        // Matching uses the fully qualified class name against adActivityClasses.
        if (this.host.adActivityClasses.contains(name)) {
            // Reports the time elapsed since lastTime was set, or 99999 when it was never set
            long elapsed = SystemClock.elapsedRealtime() - this.host.lastTime;
            if (elapsed > this.host.timeoutMillis) {
                // For example, lastTime 5000 and now 8000 give 3000, which is reported only if
                // timeoutMillis is below 3000; with lastTime 0, the time since boot is compared
                // instead.
                if (this.host.lastTime == 0) {
                    GameAnalytics.tracker(new ChestRiskEvent(name, 99999L).bundle);
                } else {
                    GameAnalytics.tracker(new ChestRiskEvent(name, elapsed).bundle);
                }
            }
            // Reset even when no event is sent, so the next ad activity needs a newly recorded
            // lastTime.
            this.host.lastTime = 0L;
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
    }
}
