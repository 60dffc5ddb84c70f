package com.transsion.gamead.proguard;

public class AppOpenAdEvent extends AdActionEvent {

    /**
     * Runs after AdActionEvent has set source; value is stored as given.
     */
    public AppOpenAdEvent(String value) {
        bundle.putString("target", "appOpen");
        bundle.putString("value", value);
    }

}
