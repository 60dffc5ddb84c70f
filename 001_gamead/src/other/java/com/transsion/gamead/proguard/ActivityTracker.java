/*
 * Keeps a weak reference to the most recently resumed activity in
 * SplashActivityTracker.activityRef and clears it on pause. Activities whose class name starts
 * with "com.google", and HisavanaSplashActivity while hisavanaSplashPresent is set, clear the
 * reference instead of being tracked. When a tracked activity resumes and the dialog has not been
 * shown, the tracker checks NetworkTypeUtil for type 1. In that case it dismisses any dialog held
 * in NoNetDialog.sInstance and shows a new one on that activity.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cloud.hisavana.sdk.common.activity.HisavanaSplashActivity;
import com.transsion.core.CoreUtil;
import com.transsion.gamead.NetworkTypeUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        // Clearing on pause keeps a paused activity from staying the resume handler's dialog
        // target.
        SplashActivityTracker.activityRef = null;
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

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        // Activities from these packages are not tracked, so no dialog is attached to them.
        if (activity.getClass().getName().startsWith("com.google")) {
            SplashActivityTracker.activityRef = null;
            return;
        }
        // The splash activity is skipped only while the hisavanaSplashPresent flag is set;
        // otherwise it is tracked like any other activity.
        if (SplashActivityTracker.hisavanaSplashPresent && (activity instanceof HisavanaSplashActivity)) {
            SplashActivityTracker.activityRef = null;
            return;
        }
        // A weak reference lets a finished activity be garbage collected even though the static
        // field still points at it.
        SplashActivityTracker.activityRef = new WeakReference(activity);
        boolean shown = NoNetDialog.sShown;
        // The static reference is read back; get() returns null once the activity has been
        // collected, and then nothing is shown.
        Reference reference = SplashActivityTracker.activityRef;
        if (reference != null) {
            Activity activity2 = (Activity) reference.get();
            if (activity2 == null) {
                return;
            }
            // Show the no-network dialog on the resumed activity when the network is unavailable
            if (!NoNetDialog.sShown && NetworkTypeUtil.getNetworkType(CoreUtil.getContext()) == 1) {
                GameAdLog.debug("GAD_Dialog", "Network is not work,try to show.");
                // The old dialog is dismissed and sInstance cleared before the new one is created,
                // so the static field refers to at most one dialog at a time.
                NoNetDialog noNetDialog = NoNetDialog.sInstance;
                if (noNetDialog != null) {
                    GameAdLog.debug("GAD_Dialog", "Request close no net dialog.");
                    noNetDialog.dismiss();
                    GameAdLog.debug("GAD_Dialog", "Close no net dialog finish.");
                }
                NoNetDialog.sInstance = null;
                NoNetDialog noNetDialog2 = new NoNetDialog(activity2);
                NoNetDialog.sInstance = noNetDialog2;
                noNetDialog2.show();
            }
        }
    }
}
