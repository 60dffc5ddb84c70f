/*
 * Builds native analytics params: the target is fixed to native and the value comes from the
 * caller.
 */
package com.transsion.gamead.proguard;

public final class NativeParams extends AdEventBuilder {

    public NativeParams(String value) {
        bundle.putString("target", "native");
        bundle.putString("value", value);
    }
}
