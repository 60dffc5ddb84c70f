/*
 * Captures an activity and listener so that showing the app-open ad through AdHelper runs on
 * whichever thread executes this Runnable.
 */
package com.transsion.gamead;

import android.app.Activity;

public final class AppOpenShowTask implements Runnable {

    public final Activity activity;
    public final OnOpenAppShowListener listener;

    public AppOpenShowTask(Activity activity, OnOpenAppShowListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        AdHelper.showAppOpenAd(activity, listener);
    }
}
