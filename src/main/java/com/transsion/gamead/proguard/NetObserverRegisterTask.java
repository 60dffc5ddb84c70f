/*
 * A Runnable that attaches the observer to the net-state LiveData with observeForever, which
 * LiveData requires to run on the main thread.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamecore.netstate.NetStateSync;
import androidx.lifecycle.Observer;

public final class NetObserverRegisterTask implements Runnable {

    public final Observer<Integer> observer;

    public NetObserverRegisterTask(Observer<Integer> observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        NetStateSync.getNetStateLiveData().observeForever(observer);
    }
}
