/*
 * Reports each paid event of one rewarded ad as an ad-value analytics event with the currency,
 * micro amount, precision type, response id and ad source id.
 */
package com.transsion.gamead.proguard;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.AdUnitIds;

public final class RewardPaidListener implements OnPaidEventListener {
    public AdValueEvent paidAnalytics;
    public final RewardedAd rewardedAd;
    public final RewardAdController rewardedHolder;

    public RewardPaidListener(RewardAdController rewardAdController, RewardedAd rewardedAd) {
        this.rewardedHolder = rewardAdController;
        this.rewardedAd = rewardedAd;
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        String currencyCode = adValue.getCurrencyCode();
        long valueMicros = adValue.getValueMicros();
        int precisionType = adValue.getPrecisionType();

        // The event is built on the first paid event and reused afterwards; each later event puts
        // new price details into the same params.
        if (this.paidAnalytics == null) {
            this.paidAnalytics = new AdValueEvent("reward", AdUnitIds.getSecondaryAdUnitId());
        }
        // The response id is also stored on the controller, so its value matches the ad that just
        // paid.
        this.rewardedHolder.responseId = this.rewardedAd.getResponseInfo().getResponseId();
        AdValueEvent analyze = this.paidAnalytics;
        RewardAdController rewardAdController = this.rewardedHolder;
        analyze.putPriceDetails(currencyCode, valueMicros, precisionType, rewardAdController.responseId, rewardAdController.adSourceId);
        GameAnalytics.tracker(this.paidAnalytics.params);
    }
}
