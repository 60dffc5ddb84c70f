/*
 * Loads the native ad with the given listener when ads are enabled; otherwise it logs and returns
 * without notifying the listener.
 */
package com.transsion.gamead;

import com.transsion.gamecore.util.GameSDKUtils;

class NativeLoadTask implements Runnable {
    final GameAdLoadListener loadListener;
    final AdManager manager;

    NativeLoadTask(AdManager adManager, GameAdLoadListener listener) {
        manager = adManager;
        loadListener = listener;
    }

    @Override
    public void run() {
        if(!AdManager.isAdEnabled()){
            GameSDKUtils.LOG.d("load Native AD is closed.");
            return;
        }
        GameAdProvider.getNativeAd().load(loadListener);
    }
}
