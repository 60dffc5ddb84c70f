/*
 * Returns ad unit ids from GameAdHolder.shared: the primary id is the interstitial unit and the
 * secondary id is the reward unit.
 */
package com.transsion.gamead;

public abstract class AdUnitIds {

    public static String getSecondaryAdUnitId() {
        String errorMessage = GameAdManager2.errorMessage;
        return GameAdHolder.shared.rewardUnitId;
    }

    public static String getPrimaryAdUnitId() {
        String errorMessage = GameAdManager2.errorMessage;
        return GameAdHolder.shared.interstitialUnitId;
    }

}
