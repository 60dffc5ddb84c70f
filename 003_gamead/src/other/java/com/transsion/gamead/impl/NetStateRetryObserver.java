/*
 * Observer that GameAd registers while offline. On a change to a connected state while no load
 * runs, it hands a GameAd$4$1 reload check to the core executor.
 */
package com.transsion.gamead.impl;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.GameSDKUtils;

class NetStateRetryObserver implements Observer<Integer> {
    /**
     * The network state read when the observer was created; GameAd$4$1 reloads only if the current
     * state differs from it.
     */
    final int netState;
    final GameAd ad;

    NetStateRetryObserver(GameAd ad, int netState) {
        this.ad = ad;
        this.netState = netState;
    }

    @Override
    public void onChanged(Integer netState) {
        GameSDKUtils.LOG.i(ad.adTag + " net state change " + netState);
        if (netState != -1 && !ad.loading) {
            GameCoreInitializer.get().executor.execute(new GameAd$4$1(this));
        }
    }
}
