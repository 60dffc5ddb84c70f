/*
 * Loads a native ad through the channel that AdChannelHolder chooses. When ads are disabled it
 * only logs a warning and never calls the listener.
 */
package com.transsion.gamead;

import com.transsion.gamead.proguard.GameAdLog;

public final class NativeLoadTask implements Runnable {

    public final GameAdLoadListener listener;

    public NativeLoadTask(GameAdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!GameAdManager.isAdEnabled()) {
            GameAdLog.warn("GAD_Native", "Native ad is closed while call load native.");
            return;
        }
        GameAdLog.debug("GAD_Native", "Chose chanel to load native ad.");
        AdChannelHolder.getAdChannel().loadAd(listener);
    }
}
