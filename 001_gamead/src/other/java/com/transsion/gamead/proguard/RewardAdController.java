/*
 * Holds one rewarded ad for the secondary ad unit and drives its load, readiness check, show and
 * teardown. It shares this state with RewardLoadCallback, which fills rewardedAd and loadTime.
 * load marks the controller attached and either fails at once with -30 when no context is set or
 * starts RewardedAd.load. show uses rewardedAd directly, so isReady must have returned true first.
 * destroy detaches the listeners and reports a skipped load if a request was still attached.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.AdUnitIds;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;

import java.util.Date;

public final class RewardAdController extends BaseRewardController {
    public GameAdLoadListener adLoadListener;
    public RewardLoadCallback loadCallback;
    public RewardedAd rewardedAd;
    public GameAdRewardShowListener showListener;
    /**
     * Wall-clock milliseconds of the last successful load, and 0 until one happens.
     */
    public long loadTime = 0;
    public String responseId = "";
    public String adSourceId = "-1";

    @Override
    public final void setLoadListener(@NonNull GameAdLoadListener gameAdLoadListener) {
        this.adLoadListener = gameAdLoadListener;
    }

    @Override
    public final boolean isReady() {
        // A loaded reward ad is only used within one hour
        if (this.rewardedAd == null || new Date().getTime() - this.loadTime >= 3600000) {
            // For example, loadTime 1000000 and now 4600000 give a difference of 3600000, which is
            // not below the limit, so the ad is cleared and false is returned.
            this.rewardedAd = null;
            return false;
        }
        return true;
    }

    @Override
    public final void destroy() {
        GameAdLog.debug("GAD_Reward", "On reward destroy by admob.");
        if (this.rewardedAd != null) {
            // Detaches this controller's callback from the ad being discarded.
            this.rewardedAd.setFullScreenContentCallback(null);
            this.rewardedAd = null;
        }
        // attached is true between load and its result, so this reports a load abandoned before it
        // finished.
        if (this.attached) {
            GameAdLog.debug("GAD_Reward", "Cancel loading reward by admob.");
            GameAnalytics.tracker(this.eventParams.setLoadSkipped().bundle);
        }
        this.loadCallback = null;
        this.adLoadListener = null;
        this.showListener = null;
        this.attached = false;
    }

    @Override
    public final void load() {
        // Set before the context check; the -30 path clears it again.
        this.attached = true;
        AdRequest build = new AdRequest.Builder().build();
        if (this.context == null) {
            GameAnalytics.tracker(this.eventParams.setUserLoadFail(-30).bundle);
            if (this.adLoadListener != null) {
                this.adLoadListener.onAdFailedToLoad(-30, "Can not get context,maybe reward is on destroy by admob.");
            }
            GameAdLog.debug("GAD_Reward", "Can not get context,maybe reward is on destroy.");
            this.attached = false;
            release();
            return;
        }
        GameAdLog.debug("GAD_Reward", "Call load reward ad by admob, the ad unit = " + AdUnitIds.getSecondaryAdUnitId());
        this.loadCallback = new RewardLoadCallback(this);
        GameAnalytics.tracker(this.eventParams.setCallLoad(this.loadState).bundle);
        // Loads with the application context; the result goes to the new loadCallback, which
        // destroy clears.
        RewardedAd.load(this.context.getApplicationContext(), AdUnitIds.getSecondaryAdUnitId(), build, this.loadCallback);
    }

    @Override
    public final void show(Activity activity, @NonNull GameAdRewardShowListener gameAdRewardShowListener) {
        GameAdLog.debug("GAD_Reward", "Call show reward by admob.");
        // Only the application context is kept, not the activity itself.
        this.context = activity.getApplicationContext();
        this.showListener = gameAdRewardShowListener;
        this.rewardedAd.setFullScreenContentCallback(new RewardAdCallback(this));
        GameAnalytics.tracker(this.eventParams.setCallShow().bundle);
        this.rewardedAd.show(activity, new RewardEarnedListener(this));
    }

    @Override
    public final void notifyFailure(int i, String str, GameAdLoadListener gameAdLoadListener) {
        // Logs the stop and passes the final code and message to the given listener when there is
        // one.
        GameAdLog.error("GAD_Reward", "Retry much times! Stop to retry load by admob.");
        if (gameAdLoadListener != null) {
            gameAdLoadListener.onAdFailedToLoad(i, str);
        }
    }
}
