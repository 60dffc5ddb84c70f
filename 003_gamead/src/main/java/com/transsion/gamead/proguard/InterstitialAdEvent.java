package com.transsion.gamead.proguard;

public class InterstitialAdEvent extends AdActionEvent {

    /**
     * Sets target to "interstitial"; value is stored exactly as passed, after the source is set.
     */
    public InterstitialAdEvent(String value) {
        bundle.putString("target", "interstitial");
        bundle.putString("value", value);
    }

}
