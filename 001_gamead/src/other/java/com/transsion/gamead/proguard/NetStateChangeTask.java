package com.transsion.gamead.proguard;

import android.os.Looper;

import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamead.GameAdGlobals;
import com.transsion.gamead.GameAdHolder;

public final class NetStateChangeTask implements Runnable {

    public final NetStateObserver netMonitor;

    public NetStateChangeTask(NetStateObserver observer) {
        netMonitor = observer;
    }

    @Override
    public final void run() {
        // Notifications that repeat the state the monitor already holds are ignored.
        if (netMonitor.netState == NetStateSync.getNetState()) {
            return;
        }
        // -1 means no network; otherwise an owner that is not loading starts a load directly on
        // the main thread or through the holder's handler.
        if (NetStateSync.getNetState() != -1) {
            if (!netMonitor.owner.loading) {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    netMonitor.owner.startLoad();
                } else {
                    // Reading this field makes sure GameAdGlobals is initialized.
                    String tag = GameAdGlobals.tag;
                    GameAdHolder.instance.handler.post(new NetRetryRunnable(this));
                }
            }
        }
    }
}
