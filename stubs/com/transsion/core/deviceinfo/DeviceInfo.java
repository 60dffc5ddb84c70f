// Stand-in for the Transsion core library's DeviceInfo, written for this project from its callers:
// getGAId() gives a stable device id, a random UUID created once and kept in SharedPreferences
// ("transsion_core_device", key "gaid"). No advertising-id service is asked.
package com.transsion.core.deviceinfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.core.CoreUtil;

import java.util.UUID;

public final class DeviceInfo {

    private static final String PREFS = "transsion_core_device";
    private static final String KEY = "gaid";

    private DeviceInfo() {
    }

    public static synchronized String getGAId() {
        Context context = CoreUtil.getContext();
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
