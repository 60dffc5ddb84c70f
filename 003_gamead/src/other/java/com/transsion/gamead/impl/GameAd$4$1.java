/*
 * Executor task run when network state changes: it reloads the ad only if the state now differs
 * from the one recorded in the observer, a network is present and no load is running.
 */
package com.transsion.gamead.impl;

import android.os.Looper;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamecore.netstate.NetStateSync;

class GameAd$4$1 implements Runnable {
    final NetStateRetryObserver observer;

    GameAd$4$1(NetStateRetryObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        if (observer.netState != NetStateSync.getNetState()) {
            if (NetStateSync.getNetState() != -1 && !observer.ad.loading) {
                // loadAd3 runs directly on the main thread; from any other thread it is posted to
                // the main handler.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    observer.ad.loadAd3();
                } else {
                    AdInitializer.get().mainHandler.post(new GameAd$4$1$1(this));
                }
            }
        }
    }
}
