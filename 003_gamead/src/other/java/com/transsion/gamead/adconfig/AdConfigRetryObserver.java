/*
 * Network-state observer: when a connection appears and the ad config is not yet synced, it hands
 * an AdConfigHelper$5$1 task to the core executor.
 */
package com.transsion.gamead.adconfig;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.GameCoreInitializer;

class AdConfigRetryObserver implements Observer<Integer> {
    @Override
    public void onChanged(Integer netState) {
        if (netState != -1 && !AdConfig.isSynced()) {
            GameCoreInitializer.get().executor.execute(new AdConfigHelper$5$1(this));
        }
    }
}
