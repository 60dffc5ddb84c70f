/*
 * Callback contract for ad events, from load results through showing, impressions, clicks and
 * closing to failures and errors, each given the AdInfo concerned; onAdClosed also says whether
 * the user closed it.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.bean.AdInfo;

public interface AdEventListener {
    void onAdDismissed(AdInfo ad);

    void onAdClicked(AdInfo ad);

    void onAdFailed(AdInfo ad,String errorCode);

    void onAdShown(AdInfo ad);

    void onAdClosed(AdInfo adInfo, boolean fromUserHand);

    void onAdError(AdInfo adInfo,String error);
    void onAdImpression(AdInfo adInfo);

    void onAdLoaded(AdInfo adInfo, AdResult<AdFailure> adResult);
    void onAdLoadFailed(AdInfo adInfo, AdResult<AdFailure> adResult);
    void onAdResult(AdInfo adInfo,AdResult<String> result);
}
