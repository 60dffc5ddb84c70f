/*
 * Builds a one-off analytics Bundle from target and action, adds result and value only when they
 * are non-empty, and sends it through GameAnalytics.
 */
package com.transsion.gamead.proguard;

import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamecore.GameCoreInitializer;

public abstract class AnalyticsReporter {
    public static void report(String target, String action, String result, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("target", target);
        bundle.putString("action", action);
        if (!TextUtils.isEmpty(result)) {
            bundle.putString("result", result);
        }
        if (!TextUtils.isEmpty(value)) {
            bundle.putString("value", value);
        }
        // A failure while reading the app key is ignored, so the event is still sent, without
        // app_key.
        try {
            bundle.putString("app_key", GameCoreInitializer.get().appKey);
        } catch (Exception unused) {
        }
        GameAnalytics.tracker(bundle);
    }
}
