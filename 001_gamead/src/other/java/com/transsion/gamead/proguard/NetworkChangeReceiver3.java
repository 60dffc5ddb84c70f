/*
 * Watches connectivity broadcasts and asks the reward-interstitial loader to resume loading when
 * the device moves onto Wi-Fi or mobile data. Each broadcast is stamped with the current time to
 * the second. Repeats in the same second as a recorded transition are dropped, and only a change
 * of network type is acted on.
 */
package com.transsion.gamead.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class NetworkChangeReceiver3 extends BroadcastReceiver {

    /**
     * The last wifi connected ts
     */
    public long lastWifiTime = 0;

    /**
     * The last mobile connected ts
     */
    public long lastMobileTime = 0;

    /**
     * The last no connected ts
     */
    public long lastNoneTime = 0;

    /**
     * -1:null, 0:wifi, 1:mobile
     */
    public int networkType = -3;
    public SimpleDateFormat dateFormat;
    public final RewardInterstitialLoader adOwner;


    public NetworkChangeReceiver3(RewardInterstitialLoader rewardInterstitialLoader) {
        adOwner = rewardInterstitialLoader;
    }

    public final void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            if (this.dateFormat == null) {
                this.dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
            }
            String formatDate = dateFormat.format(new Date());
            // The formatted time, parsed as a long, is a 14-digit number that changes every
            // second, so the equality checks below mean the same second.
            long parseLong = Long.valueOf(formatDate);

            // A broadcast in the same second as any recorded transition is dropped, which absorbs
            // bursts of duplicate connectivity intents.
            if (parseLong == lastWifiTime
                    || parseLong == lastMobileTime
                    || parseLong == lastNoneTime) {
                return;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A connected network that is neither Wi-Fi nor mobile stays at -1, the same as no
            // connection.
            int netType = -1;
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = 0;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    netType = 1;
                }
            }

            // networkType starts at -3, so the first broadcast always counts as a change. Only
            // moving onto Wi-Fi or mobile resumes loading; losing the connection just records the
            // time.
            if (netType == 0 && this.networkType != 0) {
                this.lastWifiTime = parseLong;
                this.networkType = 0;
                RewardInterstitialLoader.resumeLoad(this.adOwner);
            } else if (netType == 1 && this.networkType != 1) {
                this.lastMobileTime = parseLong;
                this.networkType = 1;
                RewardInterstitialLoader.resumeLoad(this.adOwner);
            } else if (netType == -1 && this.networkType != -1) {
                this.lastNoneTime = parseLong;
                this.networkType = -1;
            }
        }
    }

}
