/*
 * Pool task that loads a native ad through the provider from AdSourceFactory.getNativeAd, passing
 * on the caller's listener. When ads are disabled it only logs, and the listener is not called.
 */
package com.transsion.gamead;

import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamecore.util.GameSDKUtils;

class NativeLoadTask implements Runnable {
    final GameAdLoadListener listener;

    NativeLoadTask(GameAdManager gameAdManager, GameAdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!GameAdManager.isAdEnabled()) {
            GameSDKUtils.LOG.d("load Native AD is closed.");
            return;
        }
        AdLog.debug("GAD_Native", "Chose chanel to load native ad.");
        AdSourceFactory.getNativeAd().load(listener);
    }
}
