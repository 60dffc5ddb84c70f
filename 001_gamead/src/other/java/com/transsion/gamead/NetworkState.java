/*
 * Shared connection state. refreshConnectionState asks ConnectivityManager for the active network
 * and records on the AdHolder instance whether it is connected over Wi-Fi or mobile data.
 */
package com.transsion.gamead;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkState {
    public NetworkChangeReceiver connectivityReceiver;
    /**
     * Starts as true, so it reads as connected until the first refresh.
     */
    public boolean connected = true;

    public static void refreshConnectionState(Context context) {
        NetworkState networkState = AdHolder.networkState;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = false;
        // No active network gives false, and so does a connected network of another type, such as
        // Ethernet.
        if (activeNetwork != null) {
            isConnected = activeNetwork.isConnected()
                    && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
        }
        networkState.connected = isConnected;
    }
}
