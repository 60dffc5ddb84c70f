/*
 * Turns AdMob full-screen events for a rewarded interstitial into GameAnalytics events and
 * GameAdShowListener calls, using the RewardInterstitialLoader passed in as shared state. Every
 * handler calls the superclass method first. Where the loader still holds rewardedAd, the ad's
 * response id is added to the event. Dismissal and show failure clear rewardedAd, and dismissal
 * can also start loading the next ad when preloading is allowed. The show handler stores the ad's
 * response details on the loader before tracking the shown event.
 */
package com.transsion.gamead.proguard;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.adconfig.AdConfigHelper;

/**
 * Callback class to handle fullScreen content events for rewarded interstitial ads.
 */
public final class RewardInterstitialCallback extends FullScreenContentCallback {
    public final RewardInterstitialLoader adManager;

    public RewardInterstitialCallback(RewardInterstitialLoader adManager) {
        this.adManager = adManager;
    }

    @Override
    public final void onAdClicked() {
        super.onAdClicked();
        GameAdLog.verbose("GAD_RewardInterstitial", "On click reward interstitial ad by admob.");
        RewardInterstitialLoader rewardInterstitialLoader = adManager;
        // A click leaves the ad in place, so later events can still read its response id.
        if (rewardInterstitialLoader.rewardedAd != null) {
            GameAnalytics.tracker(rewardInterstitialLoader.eventFactory.clicked(rewardInterstitialLoader.rewardedAd.getResponseInfo().getResponseId()).bundle);
        } else {
            GameAnalytics.tracker(rewardInterstitialLoader.eventFactory.clicked().bundle);
        }
        GameAdShowListener listener = adManager.showListener;
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        GameAdLog.verbose("GAD_RewardInterstitial", "On close reward interstitial ad by admob.");
        RewardInterstitialLoader rewardInterstitialLoader = adManager;
        if (rewardInterstitialLoader.rewardedAd != null) {
            GameAnalytics.tracker(rewardInterstitialLoader.eventFactory.closed(rewardInterstitialLoader.rewardedAd.getResponseInfo().getResponseId()).bundle);
        } else {
            GameAnalytics.tracker(rewardInterstitialLoader.eventFactory.closed().bundle);
        }
        // rewardedAd is cleared after the closed event has read its response id and before the
        // listener and loadAd run, so both of those already see no ad held.
        adManager.rewardedAd = null;
        GameAdShowListener listener = adManager.showListener;
        if (listener != null) {
            listener.onClose();
        }
        // When preloading is allowed, adPosition is set to minRetryTimes before loadAd. When
        // canRewardPreload is false, no new ad is requested here.
        if (AdConfigHelper.canRewardPreload()) {
            adManager.adPosition = adManager.minRetryTimes;
            GameAdLog.debug("GAD_RewardInterstitial", "Auto load next reward interstitial ad by admob.");
            adManager.loadAd();
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        GameAdLog.error("GAD_RewardInterstitial", "On reward interstitial ad failed to show by admob. The error code = "
                + adError.getCode() + ", the error message = " + adError.getMessage());
        RewardInterstitialLoader rewardInterstitialLoader = adManager;
        // The failed ad is cleared only in this branch. When no ad is held there is nothing to
        // clear, and the event goes out without a response id.
        if (rewardInterstitialLoader.rewardedAd != null) {
            GameAnalytics.tracker(
                    rewardInterstitialLoader.eventFactory.showFailed(adError.getCode(), adError.getMessage(), adManager.rewardedAd.getResponseInfo().getResponseId()).bundle);
            adManager.rewardedAd = null;
        } else {
            GameAnalytics.tracker(rewardInterstitialLoader.eventFactory.showFailed(adError.getCode(), adError.getMessage()).bundle);
        }
        GameAdShowListener adShowListener = adManager.showListener;
        if (adShowListener != null) {
            // The game receives AdMob's own error code and message.
            adShowListener.onShowFailed(adError.getCode(), adError.getMessage());
        }
    }

    @Override
    public final void onAdImpression() {
        // An impression only reaches the listener; no analytics event is sent for it.
        super.onAdImpression();
        GameAdLog.debug("GAD_RewardInterstitial", "On reward interstitial ad impression by admob.");
        GameAdShowListener listener = adManager.showListener;
        if (listener != null) {
            listener.onAdImpression();
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        // The listener hears about the show before the response details are read and before the
        // shown event is tracked.
        GameAdShowListener listener = adManager.showListener;
        if (listener != null) {
            listener.onShow();
        }
        GameAdLog.verbose("GAD_RewardInterstitial", "On reward interstitial ad show by admob.");
        RewardedInterstitialAd rewardedInterstitialAd = adManager.rewardedAd;
        if (rewardedInterstitialAd != null) {
            ResponseInfo responseInfo = rewardedInterstitialAd.getResponseInfo();
            adManager.adUnitId = responseInfo.getResponseId();
            AdapterResponseInfo loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
            // Without loaded adapter info, adSource keeps its previous value.
            if (loadedAdapterResponseInfo != null) {
                adManager.adSource = loadedAdapterResponseInfo.getAdSourceId();
            }
        }
        RewardInterstitialLoader rewardInterstitialLoader = adManager;
        // The shown event uses the loader's adSource and adUnitId as they stand after the updates
        // above, so when no ad is held it reuses values from an earlier show.
        GameAnalytics.tracker(rewardInterstitialLoader.eventFactory.shown(rewardInterstitialLoader.adSource, rewardInterstitialLoader.adUnitId).bundle);
    }
}
