/*
 * Runnable that refreshes the shared connection flag and, on its first run, registers a receiver
 * for the standard Wi-Fi and connectivity change broadcasts. The receiver is kept in
 * AdHolder.networkState, and that non-null field stops later runs from registering it again.
 */
package com.transsion.gamead;

import android.app.Application;
import android.content.IntentFilter;

public final class NetworkMonitorTask implements Runnable {

    public final Application application;

    public NetworkMonitorTask(Application application) {
        this.application = application;
    }

    @Override
    public final void run() {
        NetworkState networkState = AdHolder.networkState;
        NetworkState.refreshConnectionState(this.application);
        if (networkState.connectivityReceiver == null) {
            networkState.connectivityReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // Registered on the application context, so it isn't tied to any activity's lifetime.
            application.getApplicationContext().registerReceiver(networkState.connectivityReceiver, filter);
        }
    }
}
