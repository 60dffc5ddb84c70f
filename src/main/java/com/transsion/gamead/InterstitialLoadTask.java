/*
 * Captures a context and listener so that an interstitial load through AdHelper.loadInterstitial
 * runs on whichever thread executes this Runnable.
 */
package com.transsion.gamead;

import android.content.Context;

public final class InterstitialLoadTask implements Runnable {

    public final Context context;
    public final GameAdLoadListener listener;

    public InterstitialLoadTask(Context context, GameAdLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        AdHelper.loadInterstitial(context, listener);
    }
}
