/*
 * Carries an app-open load request and, when run on any thread, posts an AppOpenLoadTask to the
 * main handler; that task reads element 0 of curActivity only when it runs.
 */
package com.transsion.gamead;

import android.app.Activity;

class AppOpenPostTask implements Runnable {
    final Activity[] curActivity;
    final int maxLoadToShowSeconds;
    final GameAdLoadListener loadListener;
    final AdManager manager;

    AppOpenPostTask(AdManager manager, Activity[] curActivity, int maxLoadToShowSeconds, GameAdLoadListener loadListener) {
        this.manager = manager;
        this.curActivity = curActivity;
        this.maxLoadToShowSeconds = maxLoadToShowSeconds;
        this.loadListener = loadListener;
    }

    @Override
    public void run() {
        AdInitializer.get().mainHandler.post(new AppOpenLoadTask(this));
    }
}
