package com.transsion.gamead.proguard;

import android.text.TextUtils;

/**
 * Interstitial analytics parameters. "value" is left out when unitId is null or empty.
 */
public final class InterstitialEvent extends AdEventBuilder {
    public InterstitialEvent(String unitId, String sdkVer) {
        params.putString("target", "interstitial");
        if (!TextUtils.isEmpty(unitId)) {
            params.putString("value", unitId);
        }
        params.putInt("version_type", 3);
        params.putString("source", "ps");
        params.putString("psAdVer", sdkVer);
    }
}
