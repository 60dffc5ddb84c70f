/*
 * Interstitial ad analytics event: AdEventBuilder's bundle plus target "interstitial" and the
 * caller's value.
 */
package com.transsion.gamead.proguard;

public class InterstitialAdReporter extends AdEventBuilder {

    /**
     * Sets target to "interstitial"; value is stored exactly as passed, after the source is set.
     */
    public InterstitialAdReporter(String value) {
        bundle.putString("target", "interstitial");
        bundle.putString("value", value);
    }

}
