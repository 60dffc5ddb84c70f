/*
 * Captures a context and listener so that loading an app-open ad through AdHelper runs on
 * whichever thread executes this Runnable.
 */
package com.transsion.gamead;

import android.content.Context;

public final class AppOpenLoadTask implements Runnable {

    public final Context context;
    public final OnOpenAppLoadListener listener;

    public AppOpenLoadTask(Context context, OnOpenAppLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        AdHelper.loadAppOpenAd(context, listener);
    }
}
