package com.transsion.gamead.impl.floatad;

import com.transsion.gamecore.netstate.NetStateSync;

/**
 * When the network state is not -1 and no request is running, ask for ads again.
 */
class NetStateRetryTask implements Runnable {
    final NetStateObserver observer;

    NetStateRetryTask(NetStateObserver netStateObserver) {
        observer = netStateObserver;
    }

    @Override
    public void run() {
        if (NetStateSync.getNetState() != -1) {
            if (!ImageSwitcher.requesting) {
                ImageSwitcher.getInstance().requestAds();
            }
        }
    }
}
