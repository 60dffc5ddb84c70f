/*
 * Base for analytics events: the constructor fills a Bundle with session, SDK version and app key,
 * subclasses add fields through chained calls, and track() hands the bundle to GameAnalytics.
 */
package com.transsion.gamead.proguard;

import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamead.AdSdkUtils;

public class BaseAnalyticsEvent {

    /**
     * Set once when the class loads, so every event in a process carries the same session value.
     */
    static long sessionStart = System.currentTimeMillis();
    static String adVersion = "";
    static String appKey = "";

    protected Bundle bundle;

    public BaseAnalyticsEvent() {
        bundle = new Bundle();
        bundle.putLong("session", sessionStart);
        // Looked up on the first event and cached; an empty result is looked up again next time.
        if (TextUtils.isEmpty(adVersion)) {
            adVersion = AdSdkUtils.getSdkVersion(CoreUtil.getContext());
        }
        bundle.putString("ad_ver", adVersion);
        if (TextUtils.isEmpty(appKey)) {
            appKey = GameCoreInitializer.get().appKey;
        }
        bundle.putString("app_key", appKey);
    }

    public void track() {
        GameAnalytics.tracker(bundle);
    }

}
