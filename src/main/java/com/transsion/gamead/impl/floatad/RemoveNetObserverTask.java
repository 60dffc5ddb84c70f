/*
 * Detaches a network-state observer from the shared LiveData; posted to the main thread after a
 * successful ad request.
 */
package com.transsion.gamead.impl.floatad;

import androidx.lifecycle.Observer;

import com.transsion.gamead.proguard.FloatAdManager;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.GameSDKUtils;

public class RemoveNetObserverTask implements Runnable {
    final FloatAdManager owner;
    final Observer observer;

    public RemoveNetObserverTask(FloatAdManager manager, Observer<Integer> observer) {
        owner = manager;
        this.observer = observer;
    }

    @Override
    public void run() {
        GameSDKUtils.LOG.i("Float: run()-> remove net observer");
        // Removing an observer that is no longer registered has no effect.
        NetStateSync.getNetStateLiveData().removeObserver(observer);
    }
}
