/*
 * Loads and shows an AdMob rewarded ad for one activity, and reports each stage to a
 * RewardAdReporter and to a caller-supplied show listener. The constructor reads the unit id and
 * builds the shared full-screen callback. loadRewardAd posts a LoadRequestTask, whose
 * RewardLoadCallback stores the loaded ad back into rewardedAd. A show request that finds no ad
 * fails with code -3, sets userWantsShow and starts a load; the loader then shows the ad itself if
 * it arrives quickly enough. Closing the ad clears rewardedAd and, when configuration allows,
 * preloads the next one.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.AdLoadBase;
import com.transsion.gamead.impl.RewardShowApi;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.RewardAdReporter;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.GameSDKUtils;

public class AdmobRewardAd2 extends AdLoadBase implements RewardShowApi {

    /**
     * Carries only the activity. A null or destroyed activity yields an instance that never loads,
     * because the constructor then leaves adUnitId unset.
     */
    public static class Builder {

        @Nullable
        private final Activity activity;

        public Builder(@Nullable Activity activity) {
            this.activity = activity;
        }

        public AdmobRewardAd2 build() {
            return new AdmobRewardAd2(this);
        }
    }

    /**
     * Adapts the AdMob reward item to GameRewardItem by delegating type and amount, so the
     * listener receives the SDK type rather than the AdMob one.
     */
    private static class RewardItemWrapper implements GameRewardItem {

        private final RewardItem item;

        private RewardItemWrapper(@NonNull RewardItem item) {
            this.item = item;
        }

        @Override
        public String getType() {
            return item.getType();
        }

        @Override
        public int getAmount() {
            return item.getAmount();
        }
    }

    /**
     * Computed once when the class loads, so later log-level changes are not picked up; it gates
     * only the extra verbose log on reward.
     */
    static final boolean verbose = AdInitializer.get().debuggable
            || Log.isLoggable("GameRewardedAd", Log.VERBOSE);

    /**
     * Set when a show is asked for before any ad exists. It is volatile because the load callback
     * reads and clears it, while the show path may run in a posted task.
     */
    volatile boolean userWantsShow;

    Activity activity;

    RewardedAd rewardedAd;

    RewardAdReporter tracker;

    GameAdRewardShowListener rewardShowListener;

    FullScreenContentCallback fullScreenCallback;

    String adUnitId;

    private AdmobRewardAd2(Builder builder) {
        super("GameRewardedAd");
        Activity activity = builder.activity;
        this.activity = activity;

        if (activity == null || activity.isDestroyed()) {
            rewardedAd = null;
            return;
        }

        // The unit id comes from AdUtils.getTrackUrl(). A blank value leaves adUnitId, tracker and
        // fullScreenCallback null, and loadRewardAd then refuses to load.
        String unitId = AdUtils.getTrackUrl();

        if (TextUtils.isEmpty(unitId) || unitId.trim().length() == 0) {
            return;
        }

        adUnitId = unitId;
        tracker = new RewardAdReporter(unitId);

        // Built once here. Each event reads rewardShowListener at the time it fires, so a listener
        // set later by setShowListener still receives show, close, click and failure events.
        fullScreenCallback = new FullScreenContentCallback() {

            @Override
            public void onAdShowedFullScreenContent() {
                AdLog.debug("GAD_Reward", "On reward ad showed full screen content by admob. ");
                if (rewardShowListener != null) {
                    rewardShowListener.onShow();
                }
                GameSDKUtils.LOG.d("Reward AD onShow.");

                tracker.setShowResult(true).track();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                AdLog.debug("GAD_Reward", "On reward ad close by admob.");
                // Clear the rewarded ad.
                rewardedAd = null;
                tracker.setClose().track();
                // Because rewardedAd is cleared first, a show request that arrives before the
                // preload finishes fails with -3 and waits for the new ad instead of reusing the
                // spent one.
                if (AdConfigHelper.canRewardPreload()) {
                    requestLoad(AdmobRewardAd2.this, loadListener);
                }
                if (rewardShowListener != null) {
                    rewardShowListener.onClose();
                }
                GameSDKUtils.LOG.d("Reward AD onClose.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Called when fullscreen content failed to show.

                super.onAdFailedToShowFullScreenContent(adError);
                AdLog.error("GAD_Reward", "On reward ad failed to show by admob. "
                        + "The error code = " + adError.getCode() + ", "
                        + "the error message = " + adError.getMessage());
                if (rewardShowListener != null) {
                    rewardShowListener.onShowFailed(adError.getCode(), adError.getMessage());
                }

                tracker.setShowResult(false).track();
                GameSDKUtils.LOG.d("Reward AD onShowFailed. code = "
                        + adError.getCode() + " message = " + adError.getMessage());
            }


            @Override
            public void onAdImpression() {
                AdLog.debug("GAD_Reward", "On reward ad impression by admob.");
                super.onAdImpression();
                if (rewardShowListener != null) {
                    rewardShowListener.onAdImpression();
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdLog.debug("GAD_Reward", "On reward ad clicked by admob.");
                tracker.setClick().track();
                if (rewardShowListener != null) {
                    rewardShowListener.onClick();
                }
            }
        };
    }

    private void loadRewardAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e("GameSDK", "reward ad unit id is null");
            AdLog.error("GAD_Reward", "Reward ad unit is not set!");
            return;
        }
        // Called before the task is posted, so the loading state is already set while the task
        // waits in the handler queue.
        markLoading();

        AdLog.debug("GAD_Reward", "Prepare to load reward by admob.");
        // The callback is created here, so its load timer starts before the post, and the measured
        // load time includes the wait in the handler queue.
        final RewardLoadCallback callback = new RewardLoadCallback(this);
        final AdRequest request = new AdRequest.Builder().build();

        GameSDKUtils.LOG.d("Reward AD begin load."
                + "isTestDevice = " + request.isTestDevice(AdInitializer.get().application));

        GameCoreInitializer.get().mainThreadHandler.post(
                new LoadRequestTask(this, request, callback));
    }

    /**
     * fromLoader is true only when RewardLoadCallback shows an ad that finished loading after a
     * pending show request; setShowListener passes false.
     */
    final void showOnMainThread(boolean fromLoader,
                                GameAdRewardShowListener listener) {
        // Runs inline when already on the main looper's thread; otherwise the show is posted to
        // AdInitializer's handler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showRewardAd(fromLoader, listener);
        } else {
            AdInitializer.get()
                    .handler
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            showRewardAd(fromLoader, listener);
                        }
                    });
        }
    }

    private void showRewardAd(boolean fromLoader, GameAdRewardShowListener showListener) {
        GameSDKUtils.LOG.d("Reward AD begin show");

        AdLog.debug("GAD_Reward", "Prepare to show reward by admob.");
        boolean wantsShow = fromLoader || userWantsShow;

        if (rewardedAd == null) {

            // Remember the show request so the ad can be shown once it has loaded.
            userWantsShow = wantsShow;

            if (showListener != null) {
                // The caller is told -3 at once, even while a load is running. The later automatic
                // show from RewardLoadCallback uses the rewardShowListener field.
                showListener.onShowFailed(-3, "not ready");
            }
            GameSDKUtils.LOG.d("Reward AD onShowFailed. code = -3 message = not ready");
            AdLog.debug("GAD_Reward",
                    "Reward AD onShowFailed. code = -3 message = not ready");
            // cancelRetry runs before the isLoadingOrRetrying check, so that check sees the state
            // after any pending retry is dropped.
            cancelRetry();
            if (isLoadingOrRetrying()) {
                AdLog.debug("GAD_Reward", "Load reward is working by admob.");
            } else {
                loadRewardAd();
            }
            return;
        }

        if (activity != null) {

            // Cleared before showing, so the next completed load does not trigger an automatic
            // show.
            userWantsShow = false;
            AdLog.debug("GAD_Reward", "Call show reward by admob.");
            // The reward goes to the listener passed in here. Both callers in this code pass
            // rewardShowListener.
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem item) {
                    AdLog.debug("GAD_Reward", "On user earned reward by admob.");
                    if (verbose) {
                        Log.v("GameRewardedAd", "onUserEarnedReward()-> ");
                    }
                    RewardItemWrapper adRewardItem = new RewardItemWrapper(item);
                    if (showListener != null) {
                        showListener.onUserEarnedReward(adRewardItem);
                    }
                    tracker.setGetReward().track();
                    GameSDKUtils.LOG.d("Reward AD onUserEarnedReward. "
                            + "type = " + item.getType() + " amount = " + item.getAmount());
                }
            });
        } else {
            if (showListener != null) {
                showListener.onShowFailed(-1, "activity is null or destroyed");
            }
            GameSDKUtils.LOG.d("Reward AD onShowFailed. code = -1"
                    + " message = activity is null or destroyed");
        }
    }

    /**
     * Used after an ad closes. A load that is already running or retrying takes precedence, and no
     * second request is made.
     */
    static void requestLoad(AdmobRewardAd2 owner, GameAdLoadListener listener) {
        if (owner.isLoadingOrRetrying()) {
            AdLog.debug("GAD_Reward", "Load reward is working by admob.");
            return;
        }
        owner.loadRewardAd();
    }

    @Override
    public void setShowListener(GameAdRewardShowListener showListener) {
        // Setting the listener also triggers a show attempt, which makes it the entry point for
        // showing: with no ad ready it reports -3 and starts a load.
        this.rewardShowListener = showListener;
        showOnMainThread(false, showListener);
    }

    @Override
    protected void startLoad() {
        loadRewardAd();
    }
}
