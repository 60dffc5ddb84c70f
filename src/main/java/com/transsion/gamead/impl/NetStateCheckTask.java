/*
 * Background check, run on the executor by NetStateObserver, that decides whether a reconnect
 * should restart the owner's load.
 */
package com.transsion.gamead.impl;

import android.os.Looper;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamecore.netstate.NetStateSync;

class NetStateCheckTask implements Runnable {
    final NetStateObserver observer;

    NetStateCheckTask(final NetStateObserver observer) {
        this.observer = observer;
    }

    public void run() {
        // Reloads only if the state differs from the one captured when the observer was created,
        // is not offline, and no load is running.
        if (this.observer.netState != NetStateSync.getNetState()) {
            if (NetStateSync.getNetState() != -1) {
                if (!this.observer.owner.loading) {
                    // startLoad is called directly on the main thread and otherwise posted to
                    // AdInitializer's handler.
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        this.observer.owner.startLoad();
                    } else {
                        AdInitializer.get().handler.post(new Runnable() {
                            public void run() {
                                NetStateCheckTask.this.observer.owner.startLoad();
                            }
                        });
                    }
                }
            }
        }
    }
}
