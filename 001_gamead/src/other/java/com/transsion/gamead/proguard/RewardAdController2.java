/*
 * Loads and shows a rewarded ad through TRewardedAd as one BaseRewardController implementation.
 * load builds a new TRewardedAd for the secondary ad unit each time and attaches a
 * RewardedAdListener. That listener handles every result and writes back into this controller's
 * fields: attached, rewardedAd and the retry counters. attached is true from a load call until the
 * load resolves or destroy runs, which lets destroy log the load as skipped. gson serializes each
 * AdditionalInfo for the listener's analytics events.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import com.google.gson.Gson;
import com.hisavana.common.bean.TAdRequestBody$AdRequestBodyBuild;
import com.hisavana.mediation.ad.TRewardedAd;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.AdUnitIds;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;

public final class RewardAdController2 extends BaseRewardController {
    public final Gson gson = new Gson();
    public GameAdLoadListener loadListener;
    public TRewardedAd rewardedAd;
    public GameAdRewardShowListener showListener;

    @Override
    public final boolean isReady() {
        TRewardedAd tRewardedAd = this.rewardedAd;
        return tRewardedAd != null && tRewardedAd.hasAd();
    }

    @Override
    public final void setLoadListener(GameAdLoadListener gameAdLoadListener) {
        this.loadListener = gameAdLoadListener;
    }

    @Override
    public final void load() {
        this.attached = true;
        String secondaryAdUnitId = AdUnitIds.getSecondaryAdUnitId();
        // Without a context the load is abandoned. Error -30 goes to analytics and the listener,
        // attached is reset and the controller releases itself.
        if (this.context == null) {
            GameAnalytics.tracker(this.eventParams.setUserLoadFail(-30).params);
            GameAdLoadListener gameAdLoadListener = this.loadListener;
            if (gameAdLoadListener != null) {
                gameAdLoadListener.onAdFailedToLoad(-30, "Can not get context,maybe reward is on destroy by hs.");
            }
            this.attached = false;
            GameAdLog.error("GAD_Reward", "Can not get context,maybe reward is on destroy by hs.");
            release();
            return;
        }
        GameAdLog.debug("GAD_Reward", "Call load reward ad by hs , ad unit id = " + secondaryAdUnitId);
        GameAnalytics.tracker(this.eventParams.setCallLoad(this.loadState).params);
        this.rewardedAd = new TRewardedAd(this.context.getApplicationContext(), secondaryAdUnitId);
        // The callback object travels in the request body as the additional listener, so all load,
        // show and reward events for this ad reach RewardedAdListener.
        this.rewardedAd.setRequestBody(new TAdRequestBody$AdRequestBodyBuild().setAdditionalListener(new RewardedAdListener(this)).build());
        this.rewardedAd.loadAd();
    }

    @Override
    public final void show(Activity activity, GameAdRewardShowListener gameAdRewardShowListener) {
        GameAdLog.debug("GAD_Reward", "Call show reward ad by hs.");
        this.showListener = gameAdRewardShowListener;
        GameAnalytics.tracker(this.eventParams.setCallShow().params);
        this.rewardedAd.show(activity);
    }

    @Override
    public final void notifyFailure(int i, String str, GameAdLoadListener gameAdLoadListener) {
        GameAdLog.error("GAD_Reward", "Retry much times! Stop to retry.");
        if (gameAdLoadListener != null) {
            gameAdLoadListener.onAdFailedToLoad(i, str);
        }
    }

    @Override
    public final void destroy() {
        GameAdLog.debug("GAD_Reward", "On reward destroy by hs.");
        TRewardedAd tRewardedAd = this.rewardedAd;
        if (tRewardedAd != null) {
            tRewardedAd.destroy();
        }
        if (this.attached) {
            GameAdLog.debug("GAD_Reward", "Cancel loading reward by hs.");
            GameAnalytics.tracker(this.eventParams.setLoadSkipped().params);
        }
        this.attached = false;
    }
}
