/*
 * Builds analytics event parameters for the rewarded interstitial, targeting "rewardInterstitial"
 * with the unit id currently held by GameAdHolder.shared as the value.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.AdUnitConfig;
import com.transsion.gamead.GameAdHolder;

public final class RewardInterstitialEvent extends AdEventBuilder {
    public RewardInterstitialEvent(){
        params.putString("target", "rewardInterstitial");
        String rewardInterstitialUnitId = AdUnitConfig.rewardInterstitialUnitId;
        params.putString("value", GameAdHolder.shared.unitId);
    }
}
