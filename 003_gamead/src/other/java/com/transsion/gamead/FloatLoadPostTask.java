/*
 * Holds a float-ad load request. When run on the worker thread that AdManager.loadFloatAd submits
 * it to, it posts a FloatLoadTask to the main handler, so the float ad is fetched and loaded
 * there.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.view.ViewGroup;

class FloatLoadPostTask implements Runnable {
    final Activity activity;
    final ViewGroup.LayoutParams layoutParams;
    final GameAdLoadListener loadListener;
    final AdManager manager;

    FloatLoadPostTask(AdManager manager, Activity activity, ViewGroup.LayoutParams layoutParams, GameAdLoadListener loadListener) {
        this.manager = manager;
        this.activity = activity;
        this.layoutParams = layoutParams;
        this.loadListener = loadListener;
    }

    @Override
    public void run() {

        AdInitializer.get().mainHandler.post(new FloatLoadTask(this));
    }
}
