/*
 * Queued action that shows a loaded reward ad. After checkPreconditions passes, it rejects a null
 * or finishing activity with -30 and a not-ready ad with -90, each tracked and sent to the
 * listener. Otherwise it records a session start time and lets the controller show the ad. A
 * missing controller ends the task with no callback.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.os.SystemClock;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.proguard.AdProviderFactory;
import com.transsion.gamead.proguard.AdSessionHolder;
import com.transsion.gamead.proguard.BaseRewardController;
import com.transsion.gamead.proguard.GameAdLog;

public final class RewardShowTask implements AdAction {

    public final Activity activity;
    public final GameAdRewardShowListener showListener;

    public RewardShowTask(Activity activity, GameAdRewardShowListener showListener) {
        this.activity = activity;
        this.showListener = showListener;
    }

    @Override
    public final void perform(GameAdManager manager) {
        Activity activity = this.activity;
        GameAdRewardShowListener showListener = this.showListener;
        GameAdLog.debug("GAD_Reward", "User request show reward.");
        if (GameAdManager.checkPreconditions(activity, showListener, null, 2, 2)) {
            BaseRewardController rewardAd = AdProviderFactory.INSTANCE.getRewardAd();
            if (rewardAd != null) {
                // A null activity and a finishing one get the same -30 report.
                if (activity != null && !activity.isFinishing()) {
                    if (rewardAd.isReady()) {
                        AdSessionHolder sessionHolder = AdSessionHolder.instance;
                        // elapsedRealtime is monotonic and includes deep sleep, so the stored
                        // start isn't shifted by wall-clock changes.
                        sessionHolder.startTime = SystemClock.elapsedRealtime();
                        rewardAd.show(activity, showListener);
                    } else {
                        GameAdLog.error("GAD_Reward", "Reward ad is not ready,please call load first.");
                        GameAnalytics.tracker(rewardAd.eventParams.setUserShowFail(-90).bundle);
                        if (showListener != null) {
                            showListener.onShowFailed(-90, "Reward ad is not ready, you should call load first or wait to loaded.");
                        }
                    }
                } else {
                    GameAdLog.error("GAD_Reward", "Activity is null or activity is finish.");
                    GameAnalytics.tracker(rewardAd.eventParams.setUserShowFail(-30).bundle);
                    if (showListener != null) {
                        showListener.onShowFailed(-30, "Param must be not null.");
                    }
                }
            }
        }
    }
}
