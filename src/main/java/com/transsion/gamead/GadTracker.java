/*
 * Builds a deep-link analytics event by putting fixed target, version_type and action values in
 * the inherited bundle and sending it with track(). The private constructor leaves reportDeepLink
 * as the only way to make one.
 */
package com.transsion.gamead;

import com.transsion.gamead.proguard.AnalyticsEventBase;

/**
 * The deep-link event: target "gamead", version_type 3, action "deeplink", sent when
 * DLinkActivity is opened.
 */
public class GadTracker extends AnalyticsEventBase {

    private GadTracker() {
        bundle.putString("target", "gamead");
        bundle.putInt("version_type", 3);
        bundle.putString("action", "deeplink");
    }

    public static void reportDeepLink() {
        new GadTracker().track();
    }
}
