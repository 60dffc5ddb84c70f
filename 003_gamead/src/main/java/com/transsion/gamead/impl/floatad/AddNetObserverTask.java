package com.transsion.gamead.impl.floatad;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.GameSDKUtils;

/**
 * Registers the observer on the net-state LiveData. It must run on the main thread, so it is
 * posted through the main handler.
 */
class AddNetObserverTask implements Runnable {
    final ImageSwitcher owner;
    final Observer netStateObserver;

    AddNetObserverTask(ImageSwitcher imageSwitcher, Observer<Integer> observer) {
        owner = imageSwitcher;
        this.netStateObserver = observer;
    }

    @Override
    public void run() {
        GameSDKUtils.LOG.i("Float: run()-> add net observer");
        NetStateSync.getNetStateLiveData().observeForever(netStateObserver);
    }
}
