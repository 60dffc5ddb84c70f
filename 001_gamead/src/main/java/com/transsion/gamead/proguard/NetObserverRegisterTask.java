package com.transsion.gamead.proguard;

import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamead.adconfig.NetStateObserver;

/**
 * Adds the observer with observeForever, so it stays registered until removed explicitly.
 */
public final class NetObserverRegisterTask implements Runnable {

    public final NetStateObserver observer;

    public NetObserverRegisterTask(NetStateObserver o) {
        observer = o;
    }

    @Override
    public final void run() {
        NetStateSync.getNetStateLiveData().observeForever(observer);
    }
}
