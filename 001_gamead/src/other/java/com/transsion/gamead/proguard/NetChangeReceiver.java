package com.transsion.gamead.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Listens for connectivity broadcasts and asks the interstitial to retry loading when the device
 * gains Wi-Fi or mobile data. Each network type keeps the timestamp of its last accepted change,
 * and lastNetType holds the last type acted on. A broadcast only has an effect when the type
 * differs from lastNetType.
 */
public final class NetChangeReceiver extends BroadcastReceiver {

    public final InterstitialAdBase interstitialAd;
    public long wifiTime = 0L;
    public long mobileTime = 0L;
    public long noneTime = 0L;
    /**
     * Starts at -3, which is none of 0, 1 or -1, so the first broadcast always counts as a change.
     */
    public int lastNetType = -3;
    public SimpleDateFormat sdf;

    public NetChangeReceiver(InterstitialAdBase base) {
        this.interstitialAd = base;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (sdf == null) {
                sdf = new SimpleDateFormat("yyyyMMddhhmmss");
            }
            // Skip repeated broadcasts within the same second.
            long currentTime = Long.valueOf(sdf.format(new Date()));
            // The times are only stored when a change is accepted, so a second broadcast with the
            // same timestamp is dropped even if its type differs.
            if (currentTime == this.wifiTime || currentTime == this.mobileTime || currentTime == this.noneTime) {
                return;
            }
            ConnectivityManager cm = (ConnectivityManager) (context.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // A connected network that is neither Wi-Fi nor mobile keeps -1 and is treated like no
            // network.
            int netType = -1;
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = 0;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    netType = 1;
                }
            }
            // Switching straight from Wi-Fi to mobile data, or the reverse, also triggers a retry.
            if (netType == 0 && this.lastNetType != 0) {
                this.wifiTime = currentTime;
                this.lastNetType = 0;
                InterstitialAdBase.retryOnConnect(this.interstitialAd);
            } else if (netType == 1 && this.lastNetType != 1) {
                this.mobileTime = currentTime;
                this.lastNetType = 1;
                InterstitialAdBase.retryOnConnect(this.interstitialAd);
            } else if (netType == -1 && this.lastNetType != -1) {
                this.noneTime = currentTime;
                this.lastNetType = -1;
            }
        }
    }
}
