/*
 * Runnable that registers a NetStateObserver on NetStateSync's network-state LiveData with
 * observeForever, so the observer stays attached regardless of any lifecycle until it is removed.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamecore.netstate.NetStateSync;

public final class NetObserverRegistrar implements Runnable {
    public final BaseAdLoader adController;
    public final NetStateObserver netObserver;

    public NetObserverRegistrar(BaseAdLoader baseAdLoader, NetStateObserver netStateObserver) {
        this.adController = baseAdLoader;
        this.netObserver = netStateObserver;
    }

    @Override
    public final void run() {
        BaseAdLoader baseAdLoader = this.adController;
        baseAdLoader.getClass();
        GameAdLog.debug("GAD_Process", "GameNativeAd run()-> add net observer");
        // LiveData accepts observeForever only on the main thread, so this runnable must run
        // there.
        NetStateSync.getNetStateLiveData().observeForever(this.netObserver);
    }
}
