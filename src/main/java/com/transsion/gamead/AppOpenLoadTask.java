/*
 * Runnable that reposts its work to AdInitializer's handler, so the enabled check and the app open
 * load run on that handler's thread. Element 0 of the shared array is read at that moment and may
 * still be null. When ads are disabled it only logs, and the listener is never called.
 */
package com.transsion.gamead;

import android.app.Activity;

import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamecore.util.GameSDKUtils;

class AppOpenLoadTask implements Runnable {
    final Activity[] activities;
    final int maxLoadTime;
    final GameAdLoadListener listener;

    AppOpenLoadTask(GameAdManager gameAdManager, Activity[] activities, int maxLoadTime, GameAdLoadListener listener) {
        this.activities = activities;
        this.maxLoadTime = maxLoadTime;
        this.listener = listener;
    }

    @Override
    public void run() {
        AdInitializer.get().handler.post(new Runnable() {
            @Override
            public void run() {
                if (!GameAdManager.isAdEnabled()) {
                    GameSDKUtils.LOG.d("AppOpen AD is closed.");
                    AdLog.warn("GAD_Open", "App open ad is closed.");
                    return;
                }
                AdSourceFactory.getAppOpenAd().loadWithActivity(activities[0], maxLoadTime, listener);
            }
        });
    }
}
