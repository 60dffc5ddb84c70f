package com.transsion.gamead.proguard;

import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamecore.GameCoreInitializer;

/**
 * Sends one analytics event; target and action are always put, result and value only when
 * non-empty.
 */
public abstract class AnalyticsReporter {
    public static void report(String str, String str2, String str3, String str4) {
        Bundle bundle = new Bundle();
        bundle.putString("target", str);
        bundle.putString("action", str2);
        if (!TextUtils.isEmpty(str3)) {
            bundle.putString("result", str3);
        }
        if (!TextUtils.isEmpty(str4)) {
            bundle.putString("value", str4);
        }
        // If the core initializer lookup throws, the event is still sent, without app_key.
        try {
            bundle.putString("app_key", GameCoreInitializer.get().appKey);
        } catch (Exception unused) {
        }
        GameAnalytics.tracker(bundle);
    }
}
