// Stand-in for the game-core library's NetStateSync, written for this project from its callers:
// the current network state from ConnectivityManager's active network info. getNetState() is -1
// with no connected network, else the NetworkInfo type (ConnectivityManager.TYPE_*);
// getNetGeneralName() is "none", "wifi", "ethernet", "2g", "3g", "4g", "5g" or "mobile".
// On first use a CONNECTIVITY_ACTION receiver is registered on the application context
// (GameCoreInitializer's, else CoreUtil's; again if that application changes) and keeps
// getNetStateLiveData() up to date.
package com.transsion.gamecore.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.transsion.gamecore.GameCoreInitializer;

public final class NetStateSync {

    public static final int NO_NETWORK = -1;

    private static final MutableLiveData<Integer> LIVE_DATA = new MutableLiveData<>();
    /** The context the receiver is registered on; a new application context registers again. */
    private static volatile Context registeredOn;

    private NetStateSync() {
    }

    public static LiveData<Integer> getNetStateLiveData() {
        ensureRegistered();
        return LIVE_DATA;
    }

    public static int getNetState() {
        ensureRegistered();
        NetworkInfo info = activeNetwork();
        return info == null ? NO_NETWORK : info.getType();
    }

    public static String getNetGeneralName() {
        ensureRegistered();
        NetworkInfo info = activeNetwork();
        if (info == null) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            case ConnectivityManager.TYPE_MOBILE:
                return mobileGeneration(info.getSubtype());
            default:
                return info.getTypeName() == null ? "unknown" : info.getTypeName().toLowerCase();
        }
    }

    private static String mobileGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }

    private static Context appContext() {
        return GameCoreInitializer.getApp();
    }

    private static NetworkInfo activeNetwork() {
        Context context = appContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    private static void publish() {
        NetworkInfo info = activeNetwork();
        Integer state = info == null ? NO_NETWORK : info.getType();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LIVE_DATA.setValue(state);
        } else {
            LIVE_DATA.postValue(state);
        }
    }

    private static void ensureRegistered() {
        Context context = appContext();
        if (context == null || context == registeredOn) {
            return;
        }
        synchronized (NetStateSync.class) {
            if (context == registeredOn) {
                return;
            }
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    publish();
                }
            };
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            registeredOn = context;
        }
        publish();
    }
}
