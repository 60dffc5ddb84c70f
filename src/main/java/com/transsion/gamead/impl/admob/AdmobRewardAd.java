/*
 * Loads and shows AdMob rewarded ads on top of RewardAdBase, sharing its inherited context,
 * loading, released and reporter fields. doLoad only stores the listener, while startLoad sends
 * RewardedAd.load with a new RewardLoadCallback. That callback either stores the loaded ad and
 * notifies the listener, or clears state and hands the failure to the retry path or the listener.
 * doShow attaches a full-screen callback that reports events and forwards them to the show
 * listener. On dismissal it clears the ad and may start the next load, and doRelease detaches and
 * clears everything.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.constant.AdConstantConfig;
import com.transsion.gamead.impl.RewardAdBase;
import com.transsion.gamead.proguard.AdLog;

public class AdmobRewardAd extends RewardAdBase {

    /**
     * Non-null exactly when an ad is ready, which is what isLoaded reports; cleared on dismissal,
     * load failure and release.
     */
    private RewardedAd mRewardedAd;
    private RewardLoadCallback mLoadCallback;

    private GameAdRewardShowListener mShowListener;
    private GameAdLoadListener mLoadListener;

    @Override
    protected boolean isLoaded() {
        return mRewardedAd != null;
    }

    @Override
    protected void doLoad(GameAdLoadListener loadListener) {
        // Only stores the listener; the request itself is sent by startLoad.
        mLoadListener = loadListener;
    }

    @Override
    protected void startLoad() {
        // Set before the context check and cleared again if that check fails, so the flag never
        // stays true without a request in flight.
        loading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        // A null context is taken as a sign the reward was destroyed, so no request is sent and
        // the instance is destroyed.
        if (context == null) {
            AdLog.debug("GAD_Reward", "Can not get context,maybe reward is on destroy.");
            loading = false;
            destroy();
            return;
        }
        AdLog.debug("GAD_Reward", "Call load reward ad by admob, the ad unit = " + AdInitializer.get().rewardUnitId);
        // Each load gets a new callback; keeping it in a field keeps it reachable until the result
        // arrives.
        mLoadCallback = new RewardLoadCallback();
        RewardedAd.load(context.getApplicationContext(), AdInitializer.get().rewardUnitId, adRequest, mLoadCallback);
    }

    @Override
    protected void doShow(Activity activity, GameAdRewardShowListener showListener) {
        AdLog.debug("GAD_Reward", "Call show reward by admob.");
        // context is replaced with the application context, so later load callbacks see a
        // non-null context.
        context = activity.getApplicationContext();
        mShowListener = showListener;
        // Installed before show so the first show events are captured.
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdLog.verbose("GAD_Reward", "On click reward ad by admob.");
                reporter.setClick().track();
                if (mShowListener != null) {
                    mShowListener.onClick();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                AdLog.verbose("GAD_Reward", "On close reward ad by admob.");
                reporter.setClose().track();
                // Cleared before the preload, so isLoaded stays false until the next ad arrives;
                // startLoad runs before onClose, so the caller's close handler already sees
                // loading set.
                mRewardedAd = null;
                if (AdConfigHelper.canRewardPreload()) {
                    AdLog.debug("GAD_Reward", "Auto load next reward ad by admob.");
                    startLoad();
                }
                if (mShowListener != null) {
                    mShowListener.onClose();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                AdLog.error("GAD_Reward", "On reward ad failed to show by admob." +
                        " The error code = " + adError.getCode() +
                        ", the error message = " + adError.getMessage());
                reporter.setShowResult(false).track();
                if (mShowListener != null) {
                    mShowListener.onShowFailed(adError.getCode(), adError.getMessage());
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AdLog.debug("GAD_Reward", "On reward ad impression by admob.");
                if (mShowListener != null) {
                    mShowListener.onAdImpression();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                if (mShowListener != null) {
                    mShowListener.onShow();
                }
                AdLog.verbose("GAD_Reward", "On reward ad show by admob.");
                reporter.setShowResult(true).track();
            }
        });
        mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                AdLog.debug("GAD_Reward", "On get reward by admob.");
                reporter.setGetReward().track();
                if (mShowListener != null) {
                    // The SDK's RewardItem is not passed on; callers always receive
                    // GameRewardItem.DEFAULT_REWARD.
                    mShowListener.onUserEarnedReward(GameRewardItem.DEFAULT_REWARD);
                }
            }
        });
    }

    @Override
    protected void onLoadFailed(int errCode, String errMsg, GameAdLoadListener loadListener) {
        AdLog.error("GAD_Reward", "Retry much times! Stop to retry load by admob.");
        if (loadListener != null) {
            loadListener.onAdFailedToLoad(errCode, errMsg);
        }
    }

    @Override
    protected void doRelease() {
        AdLog.debug("GAD_Reward", "On reward destroy by admob.");
        if (mRewardedAd != null) {
            // Detaching the callback stops events from an ad still on screen from reaching this
            // instance.
            mRewardedAd.setFullScreenContentCallback(null);
            mRewardedAd = null;
        }
        mLoadCallback = null;
        mLoadListener = null;
        mShowListener = null;
        loading = false;
    }

    private class RewardLoadCallback extends RewardedAdLoadCallback {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            super.onAdFailedToLoad(loadAdError);
            int errorCode = loadAdError.getCode();
            String errorMsg = loadAdError.getMessage();
            AdLog.error("GAD_Reward", "On load reward error by admob " +
                    ", the error code = " + errorCode + ", the error message = " + errorMsg);
            reporter.setLoadResult(false).track();
            // The failed load leaves no ad and clears the loading flag before any retry or
            // notification.
            mRewardedAd = null;
            loading = false;
            // Without a context there is no retry: the listener hears the failure once and the
            // instance is destroyed.
            if (context == null) {
                AdLog.debug("GAD_Reward", "Can not get context,maybe reward is on destroy. Stop to retry.");
                if (mLoadListener != null) {
                    mLoadListener.onAdFailedToLoad(errorCode, errorMsg);
                }
                destroy();
                return;
            }
            // Reset to false before the retry decision; a successful load sets it back to true.
            released = false;
            if (AdConstantConfig.getInstance().isRetryEnabled()) {
                // With retry enabled, the listener is handed to handleLoadFailure and is not
                // notified here.
                handleLoadFailure(errorCode, errorMsg, mLoadListener);
                return;
            }
            if (mLoadListener != null) {
                mLoadListener.onAdFailedToLoad(errorCode, errorMsg);
            }
        }

        @Override
        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
            super.onAdLoaded(rewardedAd);
            AdLog.debug("GAD_Reward", "On load reward successful by admob.");
            // An ad that arrives after destruction is discarded, and loading is left unchanged.
            if (context == null) {
                AdLog.error("GAD_Reward", "Reward ad was loaded,but context is null,maybe ad had bean destroy.");
                destroy();
                return;
            }

            if (rewardedAd != null) {
                // The paid listener is attached before the ad is stored, so revenue events from
                // the first show are captured.
                rewardedAd.setOnPaidEventListener(new RewardPaidEventListener(AdmobRewardAd.this));
            }
            released = true;
            resetState();
            reporter.setLoadResult(true).track();
            loading = false;
            // Stored before the listener is notified, so isLoaded is already true inside the
            // caller's onAdLoaded.
            mRewardedAd = rewardedAd;
            if (mLoadListener != null) {
                mLoadListener.onAdLoaded();
            }
        }
    }
}
