/*
 * Handles full-screen events for a RewardAdController's rewarded ad. Each event is tracked through
 * the controller's eventParams, tagged with the ad's response id while the controller still holds
 * the ad, and forwarded to its show listener when one is set. Closing the ad or failing to show it
 * releases the held ad, and a close also starts loading the next ad when preloading is allowed.
 */
package com.transsion.gamead.proguard;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.adconfig.AdConfigHelper;

public final class RewardAdCallback extends FullScreenContentCallback {

    public final RewardAdController owner;

    public RewardAdCallback(RewardAdController owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        GameAdLog.verbose("GAD_Reward", "On click reward ad by admob.");
        // Clicks and closes fall back to events without a response id once the controller no
        // longer holds the ad.
        if (owner.rewardedAd != null) {
            GameAnalytics.tracker(owner.eventParams.setClickWithResponseId(owner.rewardedAd.getResponseInfo().getResponseId()).params);
        } else {
            GameAnalytics.tracker(owner.eventParams.setClick().params);
        }
        if (owner.showListener != null) {
            owner.showListener.onClick();
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        GameAdLog.verbose("GAD_Reward", "On close reward ad by admob.");
        if (owner.rewardedAd != null) {
            GameAnalytics.tracker(owner.eventParams.setCloseWithResponseId(owner.rewardedAd.getResponseInfo().getResponseId()).params);
        } else {
            GameAnalytics.tracker(owner.eventParams.setClose().params);
        }
        // The shown ad is dropped before the close listener runs and before the next load is
        // started.
        owner.rewardedAd = null;
        if (owner.showListener != null) {
            owner.showListener.onClose();
        }
        if (AdConfigHelper.canRewardPreload()) {
            owner.loadState = owner.stateNormal;
            GameAdLog.debug("GAD_Reward", "Auto load next reward ad by admob.");
            owner.load();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        // The shared last-show time is reset to 0 because the ad never appeared.
        AdSessionHolder.session.lastShowTime = 0L;
        GameAdLog.error("GAD_Reward", "On reward ad failed to show by admob."
            + " The error code = " + adError.getCode() + ", the error message = " + adError.getMessage());
        if (owner.rewardedAd != null) {
            GameAnalytics.tracker(owner.eventParams.setShowFailureWithResponseId(adError.getCode(), adError.getMessage(),
                owner.rewardedAd.getResponseInfo().getResponseId()).params);
            owner.rewardedAd = null;
        } else {
            GameAnalytics.tracker(owner.eventParams.setShowFailure(adError.getCode(), adError.getMessage()).params);
        }
        if (owner.showListener != null) {
            owner.showListener.onShowFailed(adError.getCode(), adError.getMessage());
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        GameAdLog.debug("GAD_Reward", "On reward ad impression by admob.");
        // Impressions are only logged and forwarded here; no analytics event is sent for them.
        if (owner.showListener != null) {
            owner.showListener.onAdImpression();
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        if (owner.showListener != null) {
            owner.showListener.onShow();
        }
        GameAdLog.verbose("GAD_Reward", "On reward ad show by admob.");
        // responseId and adSourceId are captured from the ad at show time. If the ad is already
        // gone, the event carries whatever values the controller held before, and adSourceId keeps
        // its old value when no adapter response is available.
        if (owner.rewardedAd != null) {
            ResponseInfo info = owner.rewardedAd.getResponseInfo();
            owner.responseId = info.getResponseId();
            AdapterResponseInfo adapter = info.getLoadedAdapterResponseInfo();
            if (adapter != null) {
                owner.adSourceId = adapter.getAdSourceId();
            }
        }
        GameAnalytics.tracker(owner.eventParams.setShowWithResponseId(owner.adSourceId, owner.responseId).params);
    }
}
