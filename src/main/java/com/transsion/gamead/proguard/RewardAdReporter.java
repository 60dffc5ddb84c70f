/*
 * Reward ad analytics event: AdEventBuilder's bundle plus target "reward" and the caller's value.
 */
package com.transsion.gamead.proguard;

public class RewardAdReporter extends AdEventBuilder {

    /**
     * Sets target to "reward" after AdEventBuilder adds source; value is stored as given.
     */
    public RewardAdReporter(String value) {
        bundle.putString("target", "reward");
        bundle.putString("value", value);
    }

}
