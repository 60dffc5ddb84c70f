package com.transsion.gamead.proguard;

import com.transsion.gamecore.netstate.NetStateSync;

/**
 * Detaches the loader's net observer from the net-state LiveData, which expects this on the main
 * thread.
 */
public final class NetObserverRemoveTask implements Runnable {

    public final NetStateObserver observer;

    public NetObserverRemoveTask(NetStateObserver o) {
        observer = o;
    }

    @Override
    public final void run() {
        GameAdLog.debug("GAD_Process", "Remove net observer.");
        NetStateSync.getNetStateLiveData().removeObserver(observer);
    }
}
