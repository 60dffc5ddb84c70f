package com.transsion.gamead.proguard;

import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamead.adconfig.NetStateObserver;

/**
 * Counterpart to NetObserverRegisterTask; without it the observeForever registration keeps the
 * observer alive.
 */
public final class NetObserverUnregisterTask implements Runnable {

    public final NetStateObserver observer;

    public NetObserverUnregisterTask(NetStateObserver o) {
        observer = o;
    }

    @Override
    public final void run() {
        NetStateSync.getNetStateLiveData().removeObserver(observer);
    }
}
