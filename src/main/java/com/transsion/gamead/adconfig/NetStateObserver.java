/*
 * On each network change other than -1, starts a ConfigRequestTask on the core executor, but only
 * while isConfigLoading reports false.
 */
package com.transsion.gamead.adconfig;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.GameCoreInitializer;

public final class NetStateObserver implements Observer<Integer> {
    @Override
    public final void onChanged(Integer netType) {
        if (netType != -1 && !AdConfigHelper.isConfigLoading()) {
            GameCoreInitializer.get().executor.execute(new ConfigRequestTask());
        }
    }
}
