/*
 * Queued action that shows a loaded reward interstitial ad. Once checkPreconditions passes, a null
 * or finishing activity is rejected with -30 and an ad that isn't valid with -90, each tracked and
 * sent to the listener. For a valid ad, the show listener and a full-screen callback are wired
 * into the loader before show is called with a reward-earned listener. A source with no loader
 * answers -5 without tracking, since there is no loader to track through.
 */
package com.transsion.gamead;

import android.app.Activity;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.proguard.AdProviderFactory;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.RewardEarnedListener2;
import com.transsion.gamead.proguard.RewardInterstitialCallback;
import com.transsion.gamead.proguard.RewardInterstitialLoader;

public final class RewardInterstitialShowTask implements AdAction {
    public final Activity activity;
    public final GameAdRewardShowListener showListener;

    public RewardInterstitialShowTask(Activity activity, GameAdRewardShowListener showListener) {
        this.activity = activity;
        this.showListener = showListener;
    }

    @Override
    public final void perform(GameAdManager manager) {
        Activity activity = this.activity;
        GameAdRewardShowListener showListener = this.showListener;
        GameAdLog.debug("GAD_Reward", "User request show reward interstitial.");
        if (GameAdManager.checkPreconditions(activity, showListener, null, 4, 2)) {
            RewardInterstitialLoader rewardInterstitialLoader = AdProviderFactory.INSTANCE.getRewardInterstitialAd();

            if (rewardInterstitialLoader != null) {
                // Checked after the loader lookup, so a missing loader reports -5 even when the
                // activity is null.
                if (activity != null && !activity.isFinishing()) {
                    if (rewardInterstitialLoader.isAdValid()) {
                        GameAdLog.debug("GAD_RewardInterstitial", "Call show reward interstitial by admob.");
                        // Keeps the application context rather than the activity, so the loader
                        // holds no reference to the activity.
                        rewardInterstitialLoader.context = activity.getApplicationContext();
                        rewardInterstitialLoader.showListener = showListener;
                        // Installed before show so callbacks fired while the ad is on screen reach
                        // this loader.
                        rewardInterstitialLoader.rewardedAd.setFullScreenContentCallback(new RewardInterstitialCallback(rewardInterstitialLoader));
                        GameAnalytics.tracker(rewardInterstitialLoader.eventFactory.setCallShow().bundle);
                        rewardInterstitialLoader.rewardedAd.show(activity, new RewardEarnedListener2(rewardInterstitialLoader));
                    } else {
                        GameAdLog.error("GAD_RewardInterstitial", "Reward interstitial ad is not ready,please call load first.");
                        GameAnalytics.tracker(rewardInterstitialLoader.eventFactory.setUserShowFail(-90).bundle);
                        if (showListener != null) {
                            showListener.onShowFailed(-90, "Reward interstitial ad is not ready, you should call load first or wait to loaded.");
                        }
                    }
                } else {
                    GameAdLog.error("GAD_RewardInterstitial", "Activity is null or activity is finish.");
                    GameAnalytics.tracker(rewardInterstitialLoader.eventFactory.setUserShowFail(-30).bundle);
                    if (showListener != null) {
                        showListener.onShowFailed(-30, "Param must be not null.");
                    }
                }
            } else {
                GameAdLog.error("GAD_RewardInterstitial", "This ad is not support in this source.");
                if (showListener != null) {
                    showListener.onShowFailed(-5, "This ad is not support in this source.");
                }
            }
        }
    }
}
