/*
 * Reports AdMob paid events for one rewarded interstitial ad. Each event copies the currency,
 * micros value and precision into an AdValueEvent tagged "rewardInterstitial" and the current
 * GameAdHolder scene. It also sets the loader's adSource to this ad's response id and sends the
 * event to GameAnalytics.
 */
package com.transsion.gamead.proguard;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.GameAdHolder;
import com.transsion.gamead.GameAdManager2;

public final class RewardedPaidEventListener implements OnPaidEventListener {
    public final RewardInterstitialLoader owner;
    public final RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * Created on the first paid event and reused afterwards, so the scene is captured at that
     * first event.
     */
    public AdValueEvent adRecord = null;

    public RewardedPaidEventListener(RewardInterstitialLoader rewardInterstitialLoader, RewardedInterstitialAd rewardedInterstitialAd) {
        this.owner = rewardInterstitialLoader;
        this.rewardedInterstitialAd = rewardedInterstitialAd;
    }

    @Override // com.google.android.gms.ads.OnPaidEventListener
    public final void onPaidEvent(AdValue adValue) {
        String currencyCode = adValue.getCurrencyCode();
        long valueMicros = adValue.getValueMicros();
        int precisionType = adValue.getPrecisionType();
        if (this.adRecord == null) {
            String adType = GameAdManager2.AD_TYPE_REWARD_INTERSTITIAL;
            this.adRecord = new AdValueEvent("rewardInterstitial", GameAdHolder.instance.scene);
        }
        RewardInterstitialLoader rewardInterstitialLoader = this.owner;
        // Each paid event overwrites the loader's adSource, so it holds the response id of the ad
        // that last reported revenue.
        rewardInterstitialLoader.adSource = this.rewardedInterstitialAd.getResponseInfo().getResponseId();
        this.adRecord.putPriceDetails(currencyCode, valueMicros, precisionType, this.owner.adUnitId, this.owner.adSource);
        GameAnalytics.tracker(this.adRecord.event);
    }
}
