/*
 * Handles AdMob's reward callback by sending a getReward analytics event and passing the fixed
 * default reward to the game's show listener.
 */
package com.transsion.gamead.proguard;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameRewardItem;

public final class RewardEarnedListener implements OnUserEarnedRewardListener {
    public final RewardAdController rewardedHolder;

    public RewardEarnedListener(RewardAdController rewardAdController) {
        this.rewardedHolder = rewardAdController;
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        GameAdLog.debug("GAD_Reward", "On get reward by admob.");
        RewardAdController rewardAdController = this.rewardedHolder;
        RewardedAd rewardedAd = rewardAdController.rewardedAd;
        // When the controller still holds the ad, its event bundle is rewritten in place into a
        // getReward event with the ad's response id. result, code, msg, adSourceId and hsInfo are
        // stripped from it. Otherwise the bundle's own rewardEvent is sent.
        if (rewardedAd != null) {
            AdRequestBundle eventParams = rewardAdController.eventParams;
            String responseId = rewardedAd.getResponseInfo().getResponseId();
            eventParams.params.putString("action", "getReward");
            eventParams.params.putString("responseId", responseId);
            eventParams.params.remove("result");
            eventParams.params.remove("code");
            eventParams.params.remove("msg");
            eventParams.params.remove("adSourceId");
            eventParams.params.remove("hsInfo");
            GameAnalytics.tracker(eventParams.params);
        } else {
            AdRequestBundle eventParams = rewardAdController.eventParams;
            GameAnalytics.tracker(eventParams.rewardEvent().params);
        }
        GameAdRewardShowListener showListener = this.rewardedHolder.showListener;
        if (showListener != null) {
            // The RewardItem from AdMob is not used; the listener always gets DEFAULT_REWARD, and
            // nothing is sent when no listener is set.
            showListener.onUserEarnedReward(GameRewardItem.DEFAULT_REWARD);
        }
    }
}
