/*
 * Asks the FloatAdManager singleton to request ads, but only when the network state is not -1 and
 * no request is already running.
 */
package com.transsion.gamead.impl.floatad;

import com.transsion.gamead.proguard.FloatAdManager;
import com.transsion.gamead.proguard.NetStateObserver;
import com.transsion.gamecore.netstate.NetStateSync;

public class NetStateRetryTask implements Runnable {
    final NetStateObserver observer;

    public NetStateRetryTask(NetStateObserver netStateObserver) {
        observer = netStateObserver;
    }

    @Override
    public void run() {
        if (NetStateSync.getNetState() != -1) {
            if (!FloatAdManager.isRequesting) {
                FloatAdManager.getInstance().requestAds();
            }
        }
    }
}
