/*
 * Native ad analytics event: AdEventBuilder's bundle plus target "native" and the given value.
 */
package com.transsion.gamead.proguard;

public class NativeTracker extends AdEventBuilder {

    /**
     * Sets target to "native" after the parent constructors run; value is stored as passed.
     */
    public NativeTracker(String value) {
        bundle.putString("target", "native");
        bundle.putString("value", value);
    }

}
