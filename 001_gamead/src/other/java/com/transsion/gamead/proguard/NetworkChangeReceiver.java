/*
 * Watches connectivity broadcasts and, when the active network switches to Wi-Fi or mobile, asks
 * the open-app ad manager to reset and retry. It keeps the last seen network type and a timestamp
 * for each type, so repeated broadcasts for a change already handled are ignored.
 */
package com.transsion.gamead.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class NetworkChangeReceiver extends BroadcastReceiver {

    public SimpleDateFormat dateFormat;

    public long wifiChangeTime = 0;
    public long mobileChangeTime = 0;
    public long noneChangeTime = 0;
    /**
     * -3 matches none of the computed types (0 Wi-Fi, 1 mobile, -1 none), so the first broadcast
     * always counts as a change.
     */
    public int lastNetType = -3;
    public final OpenAppAdBase manager;

    public NetworkChangeReceiver(OpenAppAdBase manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
            }
            // The formatted second is read as a number so it can be compared with the stored
            // change times; a broadcast in the same second as any recorded change is skipped.
            long time = Long.valueOf(dateFormat.format(new Date()));
            if (time != wifiChangeTime && time != mobileChangeTime && time != noneChangeTime) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // A connected network that is neither Wi-Fi nor mobile stays at -1, the same as no
                // network, and never triggers a retry.
                int netType = -1;
                NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isConnected()) {
                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        netType = 0;
                    } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        netType = 1;
                    }
                }
                if (netType == 0 && lastNetType != 0) {
                    wifiChangeTime = time;
                    lastNetType = netType;

                    OpenAppAdBase.resetAndRetry(manager);
                } else if (netType == 1 && lastNetType != 1) {
                    mobileChangeTime = time;
                    lastNetType = netType;

                    OpenAppAdBase.resetAndRetry(manager);
                } else if (netType == -1 && lastNetType != -1) {
                    noneChangeTime = time;
                    lastNetType = netType;
                }
            }
        }
    }
}
