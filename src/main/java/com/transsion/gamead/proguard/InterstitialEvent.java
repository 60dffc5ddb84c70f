/*
 * Builds interstitial analytics parameters. The unit id is added only when it is non-empty, and
 * every event carries version_type 3, source "ps" and the given SDK version.
 */
package com.transsion.gamead.proguard;

import android.text.TextUtils;

public final class InterstitialEvent extends AdEventBuilder {
    public InterstitialEvent(String unitId, String sdkVer) {
        bundle.putString("target", "interstitial");
        if (!TextUtils.isEmpty(unitId)) {
            bundle.putString("value", unitId);
        }
        bundle.putInt("version_type", 3);
        bundle.putString("source", "ps");
        bundle.putString("psAdVer", sdkVer);
    }
}
