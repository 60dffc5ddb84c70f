package com.transsion.gamead.proguard;

/**
 * Starts the owner's load on the handler thread when the state change was seen off the main
 * thread.
 */
public final class NetRetryRunnable implements Runnable {

    public final NetStateChangeTask owner;

    public NetRetryRunnable(NetStateChangeTask task) {
        owner = task;
    }

    @Override
    public final void run() {
        owner.netMonitor.owner.startLoad();
    }
}
