/*
 * Reacts to each network state change by logging it. When no float ad request is in flight, it
 * also runs a NetStateRetryTask on the core executor.
 */
package com.transsion.gamead.proguard;

import androidx.lifecycle.Observer;

import com.transsion.gamead.impl.floatad.NetStateRetryTask;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.GameSDKUtils;

public class NetStateObserver implements Observer<Integer> {
    NetStateObserver(FloatAdManager manager) {
    }

    @Override
    public void onChanged(Integer netState) {
        GameSDKUtils.LOG.i("Float: net state change " + netState);
        if (!FloatAdManager.isRequesting)
            GameCoreInitializer.get().executor.execute(new NetStateRetryTask(this));
    }
}
