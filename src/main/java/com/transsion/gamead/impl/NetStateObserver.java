/*
 * LiveData observer that AdLoadBase registers after an offline failure; it remembers the state at
 * that time and hands each online update to NetStateCheckTask.
 */
package com.transsion.gamead.impl;

import androidx.lifecycle.Observer;

import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamecore.GameCoreInitializer;

class NetStateObserver implements Observer<Integer> {
    final int netState;
    final AdLoadBase owner;

    NetStateObserver(final AdLoadBase adLoadBase, final int netState) {
        this.owner = adLoadBase;
        this.netState = netState;
    }

    public void onChanged(Integer newState) {
        AdLog.debug("GAD_Process", this.owner.adName + " net state change " + newState);
        // Offline updates, and updates while the owner is loading, are ignored; the observer stays
        // registered until AdLoadBase removes it.
        if (newState.intValue() != -1) {
            if (!this.owner.loading) {
                GameCoreInitializer.get().executor.execute(new NetStateCheckTask(this));
            }
        }
    }
}
