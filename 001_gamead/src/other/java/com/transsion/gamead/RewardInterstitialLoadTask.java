/*
 * Queued action that loads a reward interstitial ad. After GameAdManager.checkPreconditions
 * passes, it gets the loader from AdProviderFactory and takes one of three paths. A load already
 * running is only tracked as a failed user load (-50), and an ad that is already valid reports
 * onAdLoaded at once. Otherwise the loader's retry state is reset and a new load starts with this
 * task's context and listener. A source with no loader answers with error -5.
 */
package com.transsion.gamead;

import android.content.Context;
import android.content.IntentFilter;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.proguard.AdProviderFactory;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.NetworkChangeReceiver3;
import com.transsion.gamead.proguard.RewardInterstitialLoader;

public final class RewardInterstitialLoadTask implements AdAction {

    public final Context context;
    public final GameAdLoadListener loadListener;

    public RewardInterstitialLoadTask(Context context, GameAdLoadListener loadListener) {
        this.context = context;
        this.loadListener = loadListener;
    }

    @Override
    public final void perform(GameAdManager manager) {
        Context context = this.context;
        GameAdLoadListener loadListener = this.loadListener;
        GameAdLog.debug("GAD_RewardInterstitial", "User request to load reward interstitial.");
        if (GameAdManager.checkPreconditions(context, null, loadListener, 4, 1)) {
            RewardInterstitialLoader rewardInterstitialLoader = AdProviderFactory.INSTANCE.getRewardInterstitialAd();

            if (rewardInterstitialLoader != null) {
                // The listener isn't called here; the running load keeps the listener it was
                // started with.
                if(rewardInterstitialLoader.loading){
                    GameAdLog.warn("GAD_RewardInterstitial", "Reward interstitial ad is loading,please wait for result.");
                    GameAnalytics.tracker(rewardInterstitialLoader.eventFactory.setUserLoadFail(-50).bundle);
                }else{
                    if(rewardInterstitialLoader.isAdValid()){
                        // Tracked as an unavailable load because no new request is made.
                        GameAnalytics.tracker(rewardInterstitialLoader.eventFactory.setLoadUnavailable().bundle);
                        if(loadListener !=null){
                            GameAdLog.debug("GAD_RewardInterstitial", "Reward interstitial ad had load.");
                            loadListener.onAdLoaded();
                        }

                    }else{
                        //load
                        rewardInterstitialLoader.handler.removeCallbacksAndMessages(null);
                        // removeCallbacksAndMessages(null) above drops every pending message,
                        // because a null token matches all. Together with these zeroed counters,
                        // that makes the new load start its retries from scratch instead of
                        // continuing an earlier attempt.
                        rewardInterstitialLoader.attemptCount = 0;
                        rewardInterstitialLoader.retryTimes = 0;
                        rewardInterstitialLoader.retryNeeded = false;
                        // Must come before the registration below, which reads the context from
                        // the loader.
                        rewardInterstitialLoader.context = context;
                        rewardInterstitialLoader.loadListener = loadListener;
                        // Registered once per loader, on the application context; the kept
                        // receiver stops repeated loads from registering again.
                        if(rewardInterstitialLoader.networkReceiver == null){
                            rewardInterstitialLoader.networkReceiver = new NetworkChangeReceiver3(rewardInterstitialLoader);
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                            filter.addAction("android.net.wifi.STATE_CHANGE");
                            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                            rewardInterstitialLoader.context.getApplicationContext().registerReceiver(rewardInterstitialLoader.networkReceiver, filter);
                        }
                        rewardInterstitialLoader.adPosition = 0;
                        rewardInterstitialLoader.loadAd();
                    }
                }
            } else {
                GameAdLog.error("GAD_RewardInterstitial", "This ad is not support in this source.");
                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(-5, "This ad is not support in this source.");
                }
            }
        }
    }
}
