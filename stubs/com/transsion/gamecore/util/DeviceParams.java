// Stand-in for the game-core library's DeviceParams, written for this project from its callers:
// gAId() is core's stable DeviceInfo id; mcc(context, telephony, fallback) is the first three
// digits of the TelephonyManager network operator (null arguments: the application's context /
// its TelephonyManager), else the fallback, else "".
package com.transsion.gamecore.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.gamecore.GameCoreInitializer;

public final class DeviceParams {

    private DeviceParams() {
    }

    public static String gAId() {
        return DeviceInfo.getGAId();
    }

    public static String mcc(Context context, TelephonyManager telephony, String fallback) {
        String result = null;
        try {
            if (telephony == null) {
                Context ctx = context != null ? context : GameCoreInitializer.getApp();
                if (ctx != null) {
                    telephony = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                }
            }
            if (telephony != null) {
                String operator = telephony.getNetworkOperator();
                if (operator != null && operator.length() >= 3) {
                    result = operator.substring(0, 3);
                }
            }
        } catch (RuntimeException e) {
            result = null;
        }
        if (result == null) {
            result = fallback != null ? fallback : "";
        }
        return result;
    }
}
