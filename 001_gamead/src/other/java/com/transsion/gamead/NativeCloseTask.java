/*
 * Runs the native close for GameAdManager.closeNativeAd when called off the main thread: it logs
 * the request and destroys the current native channel only while ads are enabled.
 */
package com.transsion.gamead;

import com.transsion.gamead.proguard.GameAdLog;

public final class NativeCloseTask implements Runnable {

    public final GameAdManager manager;

    public NativeCloseTask(GameAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        GameAdLog.debug("GAD_Native", "User want to closed native ad.");
        if (GameAdManager.isAdEnabled()) {
            AdChannelHolder.getAdChannel().destroy();
        }
    }
}
