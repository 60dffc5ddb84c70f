/*
 * Builds interstitial analytics params with a fixed target. The value is the given string or, by
 * default, the primary ad unit id read at construction.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.AdUnitIds;

public final class InterstitialParams extends AdEventBuilder {

    public InterstitialParams() {
        params.putString("target", "interstitial");
        params.putString("value", AdUnitIds.getPrimaryAdUnitId());
    }

    public InterstitialParams(String value) {
        params.putString("target", "interstitial");
        params.putString("value", value);
    }
}
