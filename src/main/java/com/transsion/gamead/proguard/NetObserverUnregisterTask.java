/*
 * A Runnable that detaches the observer from the net-state LiveData; LiveData requires
 * removeObserver to run on the main thread.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamecore.netstate.NetStateSync;
import androidx.lifecycle.Observer;

public final class NetObserverUnregisterTask implements Runnable {

    public final Observer<Integer> observer;

    public NetObserverUnregisterTask(Observer<Integer> observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        NetStateSync.getNetStateLiveData().removeObserver(observer);
    }
}
