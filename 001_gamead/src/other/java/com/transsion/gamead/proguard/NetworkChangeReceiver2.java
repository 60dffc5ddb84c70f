/*
 * Broadcast receiver that watches connectivity changes for one BaseRewardController and calls
 * onNetworkRestored whenever the active network becomes Wi-Fi or mobile. Each broadcast is reduced
 * to a network type and acted on only when that type differs from the last one seen. Repeated
 * broadcasts within the same formatted second are skipped.
 */
package com.transsion.gamead.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class NetworkChangeReceiver2 extends BroadcastReceiver {
    public SimpleDateFormat sim;//不频繁初始化 节省资源
    /**
     * Each of these holds the one-second timestamp of the last switch to Wi-Fi, to mobile or to no
     * connection, and is used to drop duplicate broadcasts.
     */
    public long wifiTime = 0;
    public long mobileTime = 0;
    public long noneTime = 0;
    public int lastNetworkType = -3; // 上次网络状况类型 -3 表示未初始化，方便没连接wifi的场景初始化
    public final BaseRewardController owner;

    public NetworkChangeReceiver2(BaseRewardController owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (sim == null) {
                sim = new SimpleDateFormat("yyyyMMddhhmmss");
            }
            // The formatted time is parsed as a long with one-second resolution, so a broadcast in
            // the same second as a recorded switch produces an equal value and is ignored.
            long timeMillis = Long.valueOf(sim.format(new Date()));

            // wifi、mobile变化上报，需要去重
            if (timeMillis != wifiTime && timeMillis != mobileTime && timeMillis != noneTime){
                // 检查当前的网络状况，如果网络变为连上mobile或者wifi的时候，给个tag值 0变为 wifi，1变为mobile, 其他情况都设为-1
                int currNetworkType;
                NetworkInfo networkInfo = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        currNetworkType = 0;
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        currNetworkType = 1;
                    } else {
                        currNetworkType = -1;
                    }
                } else {
                    currNetworkType = -1;
                }

                // For example, when lastNetworkType is -3 or -1, a Wi-Fi broadcast records the
                // time, stores 0 and restarts reward loading; a second Wi-Fi broadcast is ignored
                // because the type has not changed.
                if (currNetworkType == 0 && lastNetworkType != 0) {
                    wifiTime = timeMillis;
                    lastNetworkType = currNetworkType;
                    BaseRewardController.onNetworkRestored(owner);
                } else if (currNetworkType == 1 && lastNetworkType != 1) {
                    mobileTime = timeMillis;
                    lastNetworkType = currNetworkType;
                    BaseRewardController.onNetworkRestored(owner);
                } else if (currNetworkType == -1 && lastNetworkType != -1) {
                    noneTime = timeMillis;
                    lastNetworkType = currNetworkType;
                }
            }
        }
    }
}
