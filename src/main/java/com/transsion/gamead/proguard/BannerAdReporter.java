/*
 * Banner ad analytics event: the AdEventBuilder bundle plus target "banner" and the caller's
 * value.
 */
package com.transsion.gamead.proguard;

public class BannerAdReporter extends AdEventBuilder {

    /**
     * Sets target to "banner" after the source is added; value is stored as passed.
     */
    public BannerAdReporter(String value) {
        bundle.putString("target", "banner");
        bundle.putString("value", value);
    }

}
