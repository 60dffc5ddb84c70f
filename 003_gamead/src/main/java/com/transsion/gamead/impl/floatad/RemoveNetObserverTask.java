package com.transsion.gamead.impl.floatad;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.GameSDKUtils;

/**
 * Removes the given observer on the main thread, the same thread used to add it.
 */
class RemoveNetObserverTask implements Runnable {
    final ImageSwitcher owner;
    final Observer observer;

    RemoveNetObserverTask(ImageSwitcher imageSwitcher, Observer<Integer> observer) {
        owner = imageSwitcher;
        this.observer = observer;
    }

    @Override
    public void run() {
        GameSDKUtils.LOG.i("Float: run()-> remove net observer");
        NetStateSync.getNetStateLiveData().removeObserver(observer);
    }
}
