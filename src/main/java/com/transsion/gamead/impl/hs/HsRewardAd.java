/*
 * Hisavana rewarded video for the RewardAdBase flow. doLoad installs a new HsRewardListener
 * holding the load listener. startLoad builds a TVideoAd from the application context and the
 * global reward unit id, and loads it with that listener. Callbacks update the base's loading and
 * released flags, report through reporter, and retry through handleLoadFailure when enabled.
 * onRewarded grants GameRewardItem.DEFAULT_REWARD, and doShow sets the reward listener before
 * showing.
 */
package com.transsion.gamead.impl.hs;

import android.app.Activity;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.TAdListener;
import com.hisavana.mediation.ad.TVideoAd;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.constant.AdConstantConfig;
import com.transsion.gamead.impl.RewardAdBase;
import com.transsion.gamead.proguard.AdLog;

public class HsRewardAd extends RewardAdBase {

    private TVideoAd rewardAd;

    private HsRewardListener listener;

    /**
     * Kept across one doLoad cycle, so the reload started from onClosed reports to the same load
     * listener.
     */
    private class HsRewardListener extends TAdListener {

        private GameAdRewardShowListener rewardShowListener;
        private GameAdLoadListener loadListener;

        @Override
        public void onError(final TAdErrorCode adErrorCode) {
            final int errorCode = adErrorCode.getErrorCode();
            final String errorMessage = adErrorCode.getErrorMessage();
            AdLog.error("GAD_Reward", "On load reward error by hs , the error code = " +  errorCode + ", the error message = " + errorMessage);

            reporter.setLoadResult(false).track();
            // Cleared first so retries and later loads are not blocked by a stale flag.
            loading = false;
            // A null context means the ad was destroyed; the error is passed on once and no retry
            // follows.
            if (context == null) {
                AdLog.debug("GAD_Reward", "Can not get context,maybe reward is on destroy. Stop to retry.");
                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(errorCode, errorMessage);
                }
                destroy();
                return;
            }
            // Failure marks the ad as not released; onLoad sets it back to true.
            released = false;
            if (AdConstantConfig.getInstance().isRetryEnabled()) {
                handleLoadFailure(errorCode, errorMessage, loadListener);
            } else {
                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(errorCode, errorMessage);
                }
            }
        }

        @Override
        public void onShow(final int adSourceId) {
            if (rewardShowListener != null) {
                rewardShowListener.onShow();
            }
            AdLog.verbose("GAD_Reward", "On show reward ad by hs. The ad source = " + adSourceId);
            reporter.setShowResult(true).track();
        }

        @Override
        public void onClicked(final int adSourceId) {
            AdLog.verbose("GAD_Reward", "On click reward ad by hs.");
            reporter.setClick().track();
            if (rewardShowListener != null) {
                rewardShowListener.onClick();
            }
        }

        @Override
        public void onClosed(final int adSourceId) {
            AdLog.verbose("GAD_Reward", "On close reward ad by hs.");
            reporter.setClose().track();
            // Unlike the interstitial, the next load starts before the caller's onClose, so a load
            // callback can arrive around the close handling.
            if (AdConfigHelper.canRewardPreload()) {
                AdLog.debug("GAD_Reward","Auto load next reward ad by hs.");
                startLoad();
            }

            if (rewardShowListener != null) {
                rewardShowListener.onClose();
            }
        }

        @Override
        public void onLoad() {
            super.onLoad();
            AdLog.debug("GAD_Reward", "On load reward successful by hs.");
            // A load finishing after teardown is dropped and the object destroyed, so the caller
            // gets no onAdLoaded.
            if (context == null) {
                AdLog.error("GAD_Reward", "Internal ad was loaded,but context is null,maybe ad had bean destroy.");
                destroy();
                return;
            }
            released = true;
            // State is reset before the caller is notified.
            resetState();

            reporter.setLoadResult(true).track();

            loading = false;
            if (loadListener != null) {
                loadListener.onAdLoaded();
            }
        }

        @Override
        public void onRewarded() {
            // The SDK gives no amount here; every reward is reported as the default item.
            super.onRewarded();
            AdLog.debug("GAD_Reward", "On get reward by hs.");
            reporter.setGetReward().track();
            if (rewardShowListener != null) {
                rewardShowListener.onUserEarnedReward(GameRewardItem.DEFAULT_REWARD);
            }
        }

        void setLoadListener(GameAdLoadListener listener) {
            this.loadListener = listener;
        }

        void setRewardShowListener(GameAdRewardShowListener listener) {
            this.rewardShowListener = listener;
        }
    }

    @Override
    protected void doLoad(GameAdLoadListener loadListener) {
        listener = new HsRewardListener();
        listener.setLoadListener(loadListener);
    }

    @Override
    protected void doShow(Activity activity, GameAdRewardShowListener rewardShowListener) {
        AdLog.debug("GAD_Reward", "Call show reward ad by hs.");
        if (listener != null) {
            listener.setRewardShowListener(rewardShowListener);
        }

        rewardAd.show(activity);
    }

    @Override
    protected void startLoad() {
        loading = true;
        String adUnitId = AdInitializer.get().rewardUnitId;
        // Unlike the interstitial, loading is cleared on this early exit so the flag does not stay
        // set after teardown.
        if(context == null) {
            loading = false;
            AdLog.error("GAD_Reward","Can not get context,maybe reward is on destroy by hs.");
            destroy();
            return;
        }
        AdLog.debug("GAD_Reward", "Call load reward ad by hs , ad unit id = " + adUnitId);
        // A new TVideoAd per load, built on the application context, replaces the field.
        rewardAd = new TVideoAd(context.getApplicationContext(), adUnitId);
        TAdRequestBody requestBody = new TAdRequestBody.AdRequestBodyBuild()
                .setAdListener(listener)
                .build();
        rewardAd.setRequestBody(requestBody);
        rewardAd.loadAd();
    }

    @Override
    protected void onLoadFailed(int errorCode, String errorMessage, GameAdLoadListener loadListener) {
        AdLog.error("GAD_Reward","Retry much times! Stop to retry.");
        if (loadListener != null) {
            loadListener.onAdFailedToLoad(errorCode, errorMessage);
        }
    }

    @Override
    protected void doRelease() {
        AdLog.debug("GAD_Reward", "On reward destroy by hs.");
        if (rewardAd != null) {
            rewardAd.destroy();
        }
        loading = false;
        // The listener is dropped, so a new doLoad is needed before another startLoad.
        listener = null;
    }

    @Override
    protected boolean isLoaded() {
        // True only when an object exists and the SDK reports a ready ad.
        return rewardAd != null && rewardAd.hasAd();
    }
}
