package com.transsion.gamead.proguard;

public class NativeAdEvent extends AdActionEvent {

    /**
     * Sets target to "native" after the parent constructors run; value is stored as passed.
     */
    public NativeAdEvent(String value) {
        bundle.putString("target", "native");
        bundle.putString("value", value);
    }

}
