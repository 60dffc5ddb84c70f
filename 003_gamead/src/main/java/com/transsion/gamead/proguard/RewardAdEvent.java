package com.transsion.gamead.proguard;

public class RewardAdEvent extends AdActionEvent {

    /**
     * Sets target to "reward" after AdActionEvent adds source; value is stored as given.
     */
    public RewardAdEvent(String value) {
        bundle.putString("target", "reward");
        bundle.putString("value", value);
    }

}
