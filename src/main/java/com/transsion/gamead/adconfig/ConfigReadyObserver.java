/*
 * When the observed status is anything other than -1 and the config is not ready yet, runs
 * ConfigRequestTask on the core executor.
 */
package com.transsion.gamead.adconfig;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.GameCoreInitializer;

class ConfigReadyObserver implements Observer<Integer> {
    @Override
    public void onChanged(Integer status) {
        if (status != -1) {
            if (!AdConfigHelper.isConfigReady()) {
                GameCoreInitializer.get().executor.execute(new ConfigRequestTask());
            }
        }
    }
}
