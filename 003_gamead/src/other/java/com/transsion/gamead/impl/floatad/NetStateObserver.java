/*
 * On each network state change, unless ImageSwitcher is already requesting, a sync request is
 * queued on the core executor. The switcher passed to the constructor is not stored.
 */
package com.transsion.gamead.impl.floatad;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.GameSDKUtils;

class NetStateObserver implements Observer<Integer> {
    NetStateObserver(ImageSwitcher switcher) {
    }

    @Override
    public void onChanged(Integer state) {
        GameSDKUtils.LOG.i("Float: net state change " + state);
        if(!ImageSwitcher.requesting) GameCoreInitializer.get().executor.execute(() -> {
            if(ImageSwitcher.DEBUG) GameSDKUtils.LOG.v("Float: observe -> reload ad");
            ImageSwitcher.getInstance().requestSync2();
        });
    }
}
