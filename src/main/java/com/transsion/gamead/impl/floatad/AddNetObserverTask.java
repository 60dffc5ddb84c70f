/*
 * Registers a network-state observer on the shared LiveData; ImageSwitcher posts it so that it
 * runs on the main thread.
 */
package com.transsion.gamead.impl.floatad;

import androidx.lifecycle.Observer;

import com.transsion.gamead.proguard.FloatAdManager;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.GameSDKUtils;

public class AddNetObserverTask implements Runnable {
    final FloatAdManager owner;
    final Observer netStateObserver;

    public AddNetObserverTask(FloatAdManager manager, Observer<Integer> observer) {
        owner = manager;
        this.netStateObserver = observer;
    }

    @Override
    public void run() {
        GameSDKUtils.LOG.i("Float: run()-> add net observer");
        // observeForever keeps the observer active without a lifecycle owner until
        // RemoveNetObserverTask removes it.
        NetStateSync.getNetStateLiveData().observeForever(netStateObserver);
    }
}
