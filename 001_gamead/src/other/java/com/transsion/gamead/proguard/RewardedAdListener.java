/*
 * Receives TRewardedAd callbacks for one RewardAdController2 and maps them to controller state,
 * analytics events and the game's load, show and reward listeners. Every event serializes its
 * AdditionalInfo with the controller's gson for analytics. A load failure destroys the ad. It then
 * stops when the context is gone, retries through onLoadFailed when AdConfig is enabled, or
 * reports straight away. A close may reload on the same controller.
 */
package com.transsion.gamead.proguard;

import com.hisavana.common.bean.AdditionalInfo;
import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdNativeInfo;
import com.hisavana.common.interfacz.TAdditionalListener;
import com.hisavana.mediation.ad.TRewardedAd;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfigHelper;

public final class RewardedAdListener extends TAdditionalListener {
    public final RewardAdController2 rewardController;

    public RewardedAdListener(RewardAdController2 rewardAdController2) {
        this.rewardController = rewardAdController2;
    }

    @Override
    public final void onTrigger(AdditionalInfo additionalInfo) {
        GameAdLog.debug("GAD_Reward", "On trigger by hs.");
        RewardAdController2 rewardAdController2 = this.rewardController;
        GameAnalytics.tracker(rewardAdController2.eventParams.setOnCallLoad(rewardAdController2.loadState, rewardAdController2.gson.toJson(additionalInfo)).params);
    }

    @Override
    public final void onLoadSuccess(AdditionalInfo additionalInfo) {
        GameAdLog.debug("GAD_Reward", "On load reward successful by hs.");
        RewardAdController2 rewardAdController2 = this.rewardController;
        if (rewardAdController2.context == null) {
            GameAdLog.error("GAD_Reward", "Reward ad was loaded,but context is null,maybe ad had bean destroy.");
            this.rewardController.release();
            return;
        }
        rewardAdController2.isIdle = true;
        // Clears every pending retry task before resetting the retry counters and the network
        // retry flag.
        rewardAdController2.handler.removeCallbacksAndMessages(null);
        rewardAdController2.loadRetryCount = 0;
        rewardAdController2.networkRetryCount = 0;
        rewardAdController2.isNetworkRetry = false;
        RewardAdController2 rewardAdController22 = this.rewardController;
        String json = rewardAdController22.gson.toJson(additionalInfo);
        GameAnalytics.tracker(rewardAdController22.eventParams.setLoadSuccess(rewardAdController22.loadState, json).params);
        RewardAdController2 rewardAdController23 = this.rewardController;
        // Clearing attached before notifying means a later destroy no longer logs a skipped load.
        rewardAdController23.attached = false;
        GameAdLoadListener gameAdLoadListener = rewardAdController23.loadListener;
        if (gameAdLoadListener != null) {
            gameAdLoadListener.onAdLoaded();
        }
    }

    @Override
    public final void onLoadFailure(TAdErrorCode tAdErrorCode, AdditionalInfo additionalInfo) {
        GameAdLog.error("GAD_Reward", "On load reward error by hs , the error code = " + tAdErrorCode.getErrorCode() + ", the error message = " + tAdErrorCode.getErrorMessage());
        TRewardedAd tRewardedAd = this.rewardController.rewardedAd;
        if (tRewardedAd != null) {
            tRewardedAd.destroy();
            this.rewardController.rewardedAd = null;
        }
        RewardAdController2 rewardAdController2 = this.rewardController;
        rewardAdController2.attached = false;
        if (rewardAdController2.context == null) {
            GameAdLog.debug("GAD_Reward", "Can not get context,maybe reward is on destroy. Stop to retry.");
            GameAdLoadListener gameAdLoadListener = this.rewardController.loadListener;
            if (gameAdLoadListener != null) {
                gameAdLoadListener.onAdFailedToLoad(tAdErrorCode.getErrorCode(), tAdErrorCode.getErrorMessage());
            }
            this.rewardController.release();
        } else {
            // Marked not idle before retrying through onLoadFailed or reporting directly when
            // config is disabled.
            rewardAdController2.isIdle = false;
            if (AdConfig.INSTANCE.enabled) {
                RewardAdController2 rewardAdController22 = this.rewardController;
                rewardAdController22.onLoadFailed(tAdErrorCode.getErrorCode(), tAdErrorCode.getErrorMessage(), this.rewardController.loadListener);
            } else {
                GameAdLoadListener gameAdLoadListener2 = rewardAdController2.loadListener;
                if (gameAdLoadListener2 != null) {
                    gameAdLoadListener2.onAdFailedToLoad(tAdErrorCode.getErrorCode(), tAdErrorCode.getErrorMessage());
                }
            }
        }
        RewardAdController2 rewardAdController23 = this.rewardController;
        GameAnalytics.tracker(rewardAdController23.eventParams.setLoadFailureWithHsInfo(rewardAdController23.gson.toJson(additionalInfo), tAdErrorCode.getErrorCode(), tAdErrorCode.getErrorMessage(), this.rewardController.loadState).params);
    }

    @Override
    public final void onTriggerShow(AdditionalInfo additionalInfo) {
        GameAdLog.debug("GAD_Reward", "On trigger show by hs.");
        RewardAdController2 rewardAdController2 = this.rewardController;
        GameAnalytics.tracker(rewardAdController2.eventParams.setOnCallShow(rewardAdController2.gson.toJson(additionalInfo)).params);
    }

    @Override
    public final void onShow(TAdNativeInfo tAdNativeInfo, AdditionalInfo additionalInfo) {
        // Concatenation with an empty string gives the text form of the source, whatever its type.
        String str = additionalInfo.getSource() + "";
        GameAdLog.verbose("GAD_Reward", "On show reward ad by hs. The ad source = " + str);
        RewardAdController2 rewardAdController2 = this.rewardController;
        GameAnalytics.tracker(rewardAdController2.eventParams.setShowWithHsInfo(rewardAdController2.gson.toJson(additionalInfo), str).params);
        GameAdShowListener gameAdShowListener = this.rewardController.showListener;
        if (gameAdShowListener != null) {
            gameAdShowListener.onShow();
        }
    }

    @Override
    public final void onShowed(AdditionalInfo additionalInfo) {
        GameAdLog.debug("GAD_Reward", "On get ad price by hs.");
        RewardAdController2 rewardAdController2 = this.rewardController;
        GameAnalytics.tracker(rewardAdController2.eventParams.setShowPrice(rewardAdController2.gson.toJson(additionalInfo)).params);
    }

    @Override
    public final void onShowError(TAdErrorCode tAdErrorCode, AdditionalInfo additionalInfo) {
        AdSessionHolder.session.lastShowTime = 0L;
        int errorCode = tAdErrorCode != null ? tAdErrorCode.getErrorCode() : -1;
        String errorMessage = tAdErrorCode != null ? tAdErrorCode.getErrorMessage() : "";
        GameAdLog.error("GAD_Reward", "On play reward ad error by hs. The error code is " + errorCode + ",error message = " + errorMessage);
        RewardAdController2 rewardAdController2 = this.rewardController;
        GameAnalytics.tracker(rewardAdController2.eventParams.setShowFailureWithHsInfo(rewardAdController2.gson.toJson(additionalInfo), errorCode, errorMessage).params);
    }

    @Override
    public final void onClick(TAdNativeInfo tAdNativeInfo, AdditionalInfo additionalInfo) {
        GameAdLog.verbose("GAD_Reward", "On click reward ad by hs.");
        RewardAdController2 rewardAdController2 = this.rewardController;
        GameAnalytics.tracker(rewardAdController2.eventParams.setClickWithHsInfo(rewardAdController2.gson.toJson(additionalInfo)).params);
        GameAdShowListener gameAdShowListener = this.rewardController.showListener;
        if (gameAdShowListener != null) {
            gameAdShowListener.onClick();
        }
    }

    @Override
    public final void onClosed(int i) {
        GameAdLog.verbose("GAD_Reward", "On close reward ad by hs.");
        GameAnalytics.tracker(this.rewardController.eventParams.setClose().params);
        GameAdShowListener gameAdShowListener = this.rewardController.showListener;
        if (gameAdShowListener != null) {
            gameAdShowListener.onClose();
        }
        if (AdConfigHelper.canRewardPreload()) {
            RewardAdController2 rewardAdController2 = this.rewardController;
            rewardAdController2.loadState = rewardAdController2.stateNormal;
            GameAdLog.debug("GAD_Reward", "Auto load next reward ad by hs.");
            this.rewardController.load();
        }
    }

    @Override
    public final void onRewarded() {
        GameAdLog.debug("GAD_Reward", "On get reward by hs.");
        GameAnalytics.tracker(this.rewardController.eventParams.setGetReward().params);
        GameAdRewardShowListener gameAdRewardShowListener = this.rewardController.showListener;
        if (gameAdRewardShowListener != null) {
            gameAdRewardShowListener.onUserEarnedReward(GameRewardItem.DEFAULT_REWARD);
        }
    }
}
