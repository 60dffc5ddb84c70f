/*
 * Watches Integer network states for a BaseAdLoader. For any state other than -1, while the loader
 * is not loading, it runs NetStateChangeTask on the game core executor.
 */
package com.transsion.gamead.proguard;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.GameCoreInitializer;

public final class NetStateObserver implements Observer {

    public final BaseAdLoader owner;
    public final int netState;

    public NetStateObserver(BaseAdLoader owner, int netState) {
        this.owner=owner;
        this.netState=netState;
    }

    @Override
    public final void onChanged(Object arg) {
        // The value must be an Integer; a state of -1 is ignored.
        Integer state=(Integer)arg;
        GameAdLog.debug("GAD_Process","GameNativeAd net state change "+state);
        if (state==-1){
            return;
        }
        // Skipped while the loader already has a load in progress, so a state change does not
        // start a second load.
        if (owner.loading){
            return;
        }

        GameCoreInitializer.get().executor.execute(new NetStateChangeTask(this));
    }
}
