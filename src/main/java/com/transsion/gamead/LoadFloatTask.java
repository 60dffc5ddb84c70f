/*
 * Runs on the single-thread pool only to hop back: run posts a PostLoadFloatTask to
 * AdInitializer's handler, carrying the activity, layout params and load listener this task holds.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.view.ViewGroup;

class LoadFloatTask implements Runnable {

    final Activity activity;
    final ViewGroup.LayoutParams params;
    final GameAdLoadListener listener;

    LoadFloatTask(GameAdManager gameAdManager, Activity activity, ViewGroup.LayoutParams params, GameAdLoadListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        AdInitializer.get().handler.post(new PostLoadFloatTask(this));
    }
}
