/*
 * Queued action that loads a reward ad, with the same three paths as the reward interstitial load.
 * A load already running is only tracked as a failed user load (-50), and a ready ad reports
 * onAdLoaded at once. Otherwise the controller's retry state is reset and a new load begins with
 * this task's context and listener. When the source has no reward controller, the task ends
 * without any callback.
 */
package com.transsion.gamead;

import android.content.Context;
import android.content.IntentFilter;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.proguard.AdProviderFactory;
import com.transsion.gamead.proguard.BaseRewardController;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.NetworkChangeReceiver2;

public final class RewardLoadTask implements AdAction {

    public final Context context;
    public final GameAdLoadListener loadListener;

    public RewardLoadTask(Context context, GameAdLoadListener loadListener) {
        this.context = context;
        this.loadListener = loadListener;
    }

    @Override
    public final void perform(GameAdManager manager) {
        Context context = this.context;
        GameAdLoadListener loadListener = this.loadListener;
        GameAdLog.debug("GAD_Reward", "User request to load reward.");
        if (GameAdManager.checkPreconditions(context, null,
                loadListener, 2, 1)) {
            BaseRewardController  rewardAd = AdProviderFactory.INSTANCE.getRewardAd();
            if (rewardAd != null) {
                // No listener callback here; the running load carries on.
                if(rewardAd.loading){
                    GameAdLog.warn("GAD_Reward", "Reward ad is loading,please wait for result.");
                    GameAnalytics.tracker(rewardAd.eventParams.setUserLoadFail(-50).bundle);
                }else{
                    if(rewardAd.isReady()){
                        GameAnalytics.tracker(rewardAd.eventParams.setLoadUnavailable().bundle);
                        if(loadListener !=null){
                            GameAdLog.debug("GAD_Reward", "Reward ad had load.");
                            loadListener.onAdLoaded();
                        }

                    }else{
                        //load
                        rewardAd.handler.removeCallbacksAndMessages(null);
                        // With the handler cleared just above, these resets keep retries from an
                        // earlier load out of the new one.
                        rewardAd.loadRetryCount = 0;
                        rewardAd.networkRetryCount = 0;
                        rewardAd.networkRetry = false;
                        // Must be set before the registration below, which takes the application
                        // context from this field.
                        rewardAd.context = context;
                        rewardAd.setLoadListener(loadListener);
                        // Created and registered once per controller, then kept for later loads.
                        if(rewardAd.networkReceiver == null){
                            rewardAd.networkReceiver = new NetworkChangeReceiver2(rewardAd);
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                            filter.addAction("android.net.wifi.STATE_CHANGE");
                            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                            rewardAd.context.getApplicationContext().registerReceiver(rewardAd.networkReceiver, filter);
                        }
                        rewardAd.loadState = 0;
                        rewardAd.load();
                    }
                }
            }
        }
    }
}
