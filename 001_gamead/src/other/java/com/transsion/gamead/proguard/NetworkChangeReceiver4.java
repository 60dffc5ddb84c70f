/*
 * Watches connectivity broadcasts and asks its banner controller to reload when the device moves
 * onto Wi-Fi or mobile data. Each broadcast is reduced to a state of 0 for Wi-Fi, 1 for mobile or
 * -1 for anything else. Only a change from the last recorded state is acted on, and losing the
 * network is recorded without a reload.
 */
package com.transsion.gamead.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class NetworkChangeReceiver4 extends BroadcastReceiver {
    public final BannerAdController bannerAd;
    public long wifiLastTime = 0;
    public long mobileLastTime = 0;
    public long noneLastTime = 0;
    /**
     * Starts at -3, which matches no state, so the first handled broadcast counts as a change; for
     * example, an initial Wi-Fi broadcast triggers a reload.
     */
    public int lastNetworkType = -3;
    public SimpleDateFormat dateFormat;

    public NetworkChangeReceiver4(BannerAdController bannerAd2) {
        this.bannerAd = bannerAd2;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // The formatter is created lazily on the first connectivity broadcast and then reused.
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
            }
            // Ignore broadcasts arriving in the same second as an already handled change.
            long currentTime = Long.valueOf(dateFormat.format(new Date())).longValue();
            if (currentTime == wifiLastTime || currentTime == mobileLastTime || currentTime == noneLastTime) {
                return;
            }
            NetworkInfo intfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // A null or disconnected network, or any type other than Wi-Fi and mobile, maps to -1.
            int newNetworkType = -1;
            if (intfo != null && intfo.isConnected()) {
                if (intfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    newNetworkType = 0;
                } else if (intfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    newNetworkType = 1;
                } else {
                    newNetworkType = -1;
                }
            }
            if (newNetworkType == 0 && lastNetworkType != 0) {
                wifiLastTime = currentTime;
                lastNetworkType = newNetworkType;
                BannerAdController.reloadIfNetworkRestored(bannerAd);
            } else if (newNetworkType == 1 && lastNetworkType != 1) {
                mobileLastTime = currentTime;
                lastNetworkType = newNetworkType;
                BannerAdController.reloadIfNetworkRestored(bannerAd);
            } else if (newNetworkType == -1 && lastNetworkType != -1) {
                // Going offline stores the time and state but does not reload, so returning to the
                // earlier network type afterward counts as a change and reloads.
                noneLastTime = currentTime;
                lastNetworkType = newNetworkType;
            }
        }
    }
}
