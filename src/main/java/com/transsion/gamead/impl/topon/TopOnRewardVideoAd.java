/*
 * Loads and shows a TopOn rewarded video for the reward unit id from AdInitializer, reporting each
 * step to the base class's reporter and to the game's listeners. doLoad must come before
 * startLoad, because startLoad attaches the RewardVideoListener held in rewardListener. The SDK
 * callbacks update the shared loading and released flags and either report, retry through the base
 * class, or destroy when the context is gone. doShow adds the reward show listener to the same
 * listener object. Closing the video can start the next load before the game hears about the
 * close.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.constant.AdConstantConfig;
import com.transsion.gamead.impl.RewardAdBase;
import com.transsion.gamead.proguard.AdLog;

/**
 * The creator of Reward Video ad for TopOn
 */
public class TopOnRewardVideoAd extends RewardAdBase {

    /**
     * Created by doLoad and attached by each startLoad, so one instance outlives the SDK objects
     * it listens to.
     */
    private RewardVideoListener rewardListener;
    private ATRewardVideoAd rewardVideoAd;


    /**
     * Carries both the load listener and the reward show listener, so closing and reloading keeps
     * the show listener from the last doShow.
     */
    private class RewardVideoListener implements ATRewardVideoListener {

        private GameAdLoadListener loadListener;
        private GameAdRewardShowListener rewardShowListener;

        public void setLoadListener(GameAdLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        public void setRewardShowListener(GameAdRewardShowListener showListener) {
            this.rewardShowListener = showListener;
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            AdLog.debug("GAD_Reward", "On reward ad loaded successful by top on.");
            // A load can finish after destruction, so a missing context leads to teardown instead
            // of a success report.
            if (context == null) {
                AdLog.error("GAD_Reward", "Internal ad was loaded,but context is null,maybe ad had bean destroy.");
                destroy();
            } else {
                released = true;
                resetState();
                reporter.setLoadResult(true).track();
                loading = false;
                if (loadListener != null) {
                    loadListener.onAdLoaded();
                }
            }

        }

        @Override
        public void onRewardedVideoAdFailed(AdError adError) {
            AdLog.error("GAD_Reward", "On reward ad video failed by top on. The error code = " + adError.getCode() + ", the error message = " +
                    adError.getDesc());
            reporter.setLoadResult(false).track();
            loading = false;
            // With no context, retrying is impossible, so the game hears the failure before
            // destroy runs.
            if (context == null) {
                AdLog.debug("GAD_Reward", "Can not get context,maybe reward is on destroy by top on. Stop to retry.");
                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(Integer.parseInt(adError.getCode()), adError.getDesc());
                }
                destroy();
            } else {
                released = false;
                if (AdConstantConfig.getInstance().isRetryEnabled()) {
                    // Retry path: the base class decides when to stop and then calls onLoadFailed.
                    handleLoadFailure(Integer.parseInt(adError.getCode()), adError.getDesc(), loadListener);
                } else {
                    if (loadListener != null) {
                        loadListener.onAdFailedToLoad(Integer.parseInt(adError.getCode()), adError.getDesc());
                    }
                }
            }
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
            AdLog.debug("GAD_Reward", "On reward ad video plat start by TopOn.");
            if (rewardShowListener != null) {
                // Play start counts as the show, so the game's onShow fires here, before the
                // result is tracked.
                rewardShowListener.onShow();
            }
            reporter.setShowResult(true).track();
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
            AdLog.debug("GAD_Reward", "On reward ad video plat end by top on.");
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
            AdLog.error("GAD_Reward", "On reward ad video play fail by top on. The error code = " + adError.getCode() + ",the error message = " +
                    adError.getDesc());
            // Play failure is tracked as a failed show, separate from load failures.
            reporter.setShowResult(false).track();
            if (rewardShowListener != null) {
                rewardShowListener.onShowFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
            }
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
            AdLog.debug("GAD_Reward", "On reward ad video closed by top on.");
            reporter.setClose().track();
            // The next load starts before the game's onClose runs, so it is already under way when
            // the game reacts.
            if (AdConfigHelper.canRewardPreload()) {
                AdLog.debug("GAD_Reward", "Auto load next reward ad by top on.");
                startLoad();
            }
            if (rewardShowListener != null) {
                rewardShowListener.onClose();
            }
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
            AdLog.debug("GAD_Reward", "On reward ad video clicked by top on.");
            reporter.setClick().track();
            if (rewardShowListener != null) {
                rewardShowListener.onClick();
            }
        }

        @Override
        public void onReward(ATAdInfo atAdInfo) {
            AdLog.debug("GAD_Reward", "On earned reward by TopOn.");
            reporter.setGetReward().track();
            if (rewardShowListener != null) {
                // Every reward is reported with GameRewardItem.DEFAULT_REWARD; the ATAdInfo is not
                // read.
                rewardShowListener.onUserEarnedReward(GameRewardItem.DEFAULT_REWARD);
            }
        }
    }

    @Override
    protected boolean isLoaded() {
        // True only when an SDK object exists and says it is ready to play.
        return rewardVideoAd != null && rewardVideoAd.isAdReady();
    }

    @Override
    protected void doLoad(GameAdLoadListener listener) {
        // A fresh listener each time, so a show listener from an earlier doShow is dropped.
        rewardListener = new RewardVideoListener();
        rewardListener.setLoadListener(listener);
    }

    @Override
    protected void startLoad() {
        // No context means no SDK object can be built, so the ad is destroyed instead.
        if (context == null) {
            loading = false;
            AdLog.error("GAD_Reward", "Can not get context,maybe interstitial is on destroy by admob.");
            destroy();
        } else {
            loading = true;
            final String rewardUnitId = AdInitializer.get().rewardUnitId;
            AdLog.debug("GAD_Reward", "Call load reward ad by top on , ad unit id = " + rewardUnitId);
            // Built on the application context, and it replaces any earlier rewardVideoAd.
            rewardVideoAd = new ATRewardVideoAd(context.getApplicationContext(), rewardUnitId);
            rewardVideoAd.setAdListener(rewardListener);
            rewardVideoAd.load();
        }
    }

    @Override
    protected void doShow(Activity activity, GameAdRewardShowListener showListener) {
        AdLog.debug("GAD_Reward", "Call show reward ad by top on.");
        // The show call goes ahead even if no listener object exists to carry showListener.
        if (this.rewardListener != null) {
            this.rewardListener.setRewardShowListener(showListener);
        }
        rewardVideoAd.show(activity);
    }

    @Override
    protected void onLoadFailed(int errorCode, String error, GameAdLoadListener listener) {
        // Called when the base retry logic gives up; it logs even when there is no listener to
        // notify.
        AdLog.error("GAD_Reward", "Retry much times! Stop to retry.");
        if (listener != null) {
            listener.onAdFailedToLoad(errorCode, error);
        }
    }

    @Override
    protected void doRelease() {
        AdLog.debug("GAD_Reward", "On reward destroy by top on.");
        if (null != rewardVideoAd) {
            // Detaching first keeps late SDK callbacks from reaching this object once it is
            // released.
            rewardVideoAd.setAdListener(null);
        }
        rewardVideoAd = null;
        rewardListener = null;
    }
}
