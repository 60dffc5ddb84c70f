package com.transsion.gamead.proguard;

public class BannerAdEvent extends AdActionEvent {

    /**
     * Sets target to "banner" after the source is added; value is stored as passed.
     */
    public BannerAdEvent(String value) {
        bundle.putString("target", "banner");
        bundle.putString("value", value);
    }

}
