/*
 * Base for analytics events: each instance starts a Bundle with the session start time and SDK
 * version, subclasses add their fields, and track adds the app key before passing the bundle to
 * GameAnalytics.
 */
package com.transsion.gamead.proguard;

import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.AdSdkUtils;
import com.transsion.gamecore.GameCoreInitializer;

public class AnalyticsEventBase {
    /**
     * Set once when the class loads, so every event from one process run carries the same session
     * value.
     */
    static long sessionStartTime = System.currentTimeMillis();
    protected Bundle bundle;
    static String adVersion="";
    static String appKey="";

    public AnalyticsEventBase() {
        bundle = new Bundle();
        bundle.putLong("session", sessionStartTime);
        // The version lookup repeats only until a non-empty value is cached in the static field.
        if (TextUtils.isEmpty(adVersion)) adVersion = AdSdkUtils.getSdkVersion(CoreUtil.getContext());
        bundle.putString("ad_ver", adVersion);
    }

    public void track(){
        // Read when sent: an event built before the app key is read still carries it.
        if(TextUtils.isEmpty(appKey)){
            appKey = GameCoreInitializer.get().appKey;
        }
        bundle.putString("app_key",appKey);
        GameAnalytics.tracker(bundle);
    }
}
