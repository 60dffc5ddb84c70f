/*
 * Main-thread task, posted by AdLoadBase.onLoadFailed, that adds a net-state observer to the
 * shared LiveData.
 */
package com.transsion.gamead.impl;

import androidx.lifecycle.Observer;

import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamecore.netstate.NetStateSync;

class NetObserverRegistrar implements Runnable {
    final AdLoadBase owner;
    final Observer observer;

    NetObserverRegistrar(AdLoadBase adLoadBase, Observer observer) {
        this.owner = adLoadBase;
        this.observer = observer;
    }

    public void run() {
        AdLog.debug("GAD_Process", this.owner.adName + " run()-> add net observer");
        // LiveData only allows observeForever on the main thread; the observer stays until
        // AdLoadBase removes it.
        NetStateSync.getNetStateLiveData().observeForever(this.observer);
    }
}
