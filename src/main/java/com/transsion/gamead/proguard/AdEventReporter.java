/*
 * Analytics event for app open ads that adds target "appOpen" and the given value to the bundle
 * from AdEventBuilder.
 */
package com.transsion.gamead.proguard;

public class AdEventReporter extends AdEventBuilder {

    /**
     * Runs after AdEventBuilder has set source; value is stored as given.
     */
    public AdEventReporter(String value) {
        bundle.putString("target", "appOpen");
        bundle.putString("value", value);
    }

}
