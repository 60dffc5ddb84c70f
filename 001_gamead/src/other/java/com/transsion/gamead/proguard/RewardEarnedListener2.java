/*
 * Handles AdMob's reward callback for a rewarded interstitial held by RewardInterstitialLoader. It
 * tracks a getReward event and tells the game's show listener that the user earned a reward.
 */
package com.transsion.gamead.proguard;

import android.os.Bundle;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameRewardItem;

/**
 * Listener for the reward earned from rewarded interstitial ads.
 */
public final class RewardEarnedListener2 implements OnUserEarnedRewardListener {
    public final RewardInterstitialLoader adManager;

    public RewardEarnedListener2(RewardInterstitialLoader adManager) {
        this.adManager = adManager;
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        GameAdLog.debug("GAD_RewardInterstitial", "On get reward interstitial by admob.");
        RewardInterstitialLoader rewardInterstitialLoader = adManager;
        if (rewardInterstitialLoader.rewardedAd != null) {
            // When an ad is held, the shared eventFactory bundle is edited in place. action and
            // responseId are set, and keys left over from earlier events (result, code, msg,
            // adSourceId, hsInfo) are removed so they are not sent with this event.
            Bundle event = rewardInterstitialLoader.eventFactory.bundle;
            String responseId = rewardInterstitialLoader.rewardedAd.getResponseInfo().getResponseId();
            event.putString("action", "getReward");
            event.putString("responseId", responseId);
            event.remove("result");
            event.remove("code");
            event.remove("msg");
            event.remove("adSourceId");
            event.remove("hsInfo");
            GameAnalytics.tracker(event);
        } else {
            // Without an ad, the rewarded() builder supplies the event, so it carries no response
            // id.
            GameAnalytics.tracker(rewardInterstitialLoader.eventFactory.rewarded().bundle);
        }

        GameAdRewardShowListener listener = adManager.showListener;
        if (listener != null) {
            // The rewardItem from AdMob is not forwarded; the listener always receives
            // GameRewardItem.DEFAULT_REWARD.
            listener.onUserEarnedReward(GameRewardItem.DEFAULT_REWARD);
        }
    }
}
