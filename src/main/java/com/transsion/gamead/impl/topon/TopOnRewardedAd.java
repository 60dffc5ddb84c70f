/*
 * Loads and shows a TopOn rewarded video for the activity given to its Builder, forwarding SDK
 * events to a GameAdRewardShowListener and a reporter. Each loadRewardVideo call builds a new
 * ATRewardVideoAd with a listener bound to that request. setShowListener stores the listener and
 * tries to show on the main thread. The showWhenLoaded flag links the two: it is cleared when an
 * ad is shown or a load fails, and it decides whether a finished load shows the ad by itself. A
 * closed ad is dropped and reloaded only when the config allows preloading.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.AdLoadBase;
import com.transsion.gamead.impl.RewardShowApi;
import com.transsion.gamead.proguard.RewardAdReporter;
import com.transsion.gamead.proguard.AdLog;

public class TopOnRewardedAd extends AdLoadBase implements RewardShowApi {
    Activity activity;
    /**
     * unitId and tracker are set together, only for a live activity and a non-blank unit id.
     * Because loadRewardVideo refuses an empty unitId, the tracker is never used while null.
     */
    private String unitId;
    private RewardAdReporter tracker;
    /**
     * Pending-show flag: written by showAd's not-ready branch, cleared on show or load failure,
     * and read in the load callback.
     */
    private volatile boolean showWhenLoaded;
    private ATRewardVideoAd rewardVideoAd;
    private GameAdRewardShowListener rewardShowListener;

    /**
     * A null or destroyed activity leaves unitId unset, so every later load only logs an error.
     */
    private TopOnRewardedAd(TopOnRewardedAd.Builder builder) {
        super("GameRewardedAd");
        this.activity = builder.activity;
        if (this.activity != null && !this.activity.isDestroyed()) {
            String adUnitId = AdUtils.getTrackUrl();
            if (adUnitId != null && adUnitId.trim().length() != 0) {
                this.unitId = adUnitId;
                this.tracker = new RewardAdReporter(adUnitId);
            } else {
                AdLog.error("GAD_Reward", "Rewarded ad unit is empty!");
            }
        } else {
            this.rewardVideoAd = null;
            AdLog.error("GAD_Reward", "Activity is null while create rewarded ad by TopOn.");
        }

    }

    /**
     * Marks loading and creates a new ATRewardVideoAd on each call, replacing any previous
     * instance. The listener argument is kept only for the reload after close.
     */
    private void loadRewardVideo(final GameAdLoadListener listener) {
        if (TextUtils.isEmpty(this.unitId)) {
            AdLog.error("GAD_Reward", "Top on reward unit id is not set!");
        } else {
            this.markLoading();
            // Start time of this request, used to limit auto-show to loads that finish within 3000
            // ms.
            final long loadStartTime = System.currentTimeMillis();
            ATRewardVideoListener videoListener = new ATRewardVideoListener() {
                public void onRewardedVideoAdLoaded() {
                    AdLog.debug("GAD_Reward", "On reward ad video loaded successful by top on.");
                    long time = System.currentTimeMillis() - loadStartTime;
                    // A pending show runs only if the load took under 3000 ms. For example, 1200
                    // ms shows the ad, while 4000 ms does not and leaves the flag set. The show
                    // attempt happens before onLoadSuccess.
                    if (showWhenLoaded && time < 3000L) {
                        AdLog.debug("GAD_Reward", "Reward AD onAdLoaded. load time is " + time);
                        showWhenLoaded = false;
                        showOnMainThread(true, rewardShowListener);
                    }

                    tracker.setLoadResult(true).track();
                    onLoadSuccess();
                }

                public void onRewardedVideoAdFailed(AdError adError) {
                    AdLog.debug("GAD_Reward", "On reward ad video failed by top on. The error code = " + adError.getCode() + ", the error message = " + adError.getDesc());
                    // A failed load drops any pending show.
                    showWhenLoaded = false;
                    tracker.setLoadResult(false).track();
                    // The SDK code string is parsed as an int, so a non-numeric code throws
                    // NumberFormatException.
                    onSourceLoadFailed(Integer.parseInt(adError.getCode()), adError.getDesc(), "Top on rewarded error.");
                }

                public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                    AdLog.debug("GAD_Reward", "On reward ad video plat start by TopOn.");
                    if (rewardShowListener != null) {
                        rewardShowListener.onShow();
                    }

                    tracker.setShowResult(true).track();
                }

                public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                    AdLog.debug("GAD_Reward", "On reward ad video plat end by top on.");
                }

                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                    AdLog.debug("GAD_Reward", "On reward ad video play fail by top on. The error code = " + adError.getCode() + ",the error message = " + adError.getDesc());
                    if (rewardShowListener != null) {
                        rewardShowListener.onShowFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
                    }

                    tracker.setShowResult(false).track();
                }

                public void onRewardedVideoAdClosed(ATAdInfo entity) {
                    AdLog.debug("GAD_Reward", "On reward ad video closed by top on.");
                    // Dropping the instance makes the next showAd see no ready ad and start a
                    // load. When preloading is allowed, the reload begins before onClose reaches
                    // the game.
                    rewardVideoAd = null;
                    tracker.setClose().track();
                    if (AdConfigHelper.canRewardPreload()) {
                        TopOnRewardedAd.tryLoad(TopOnRewardedAd.this, listener);
                    }

                    if (rewardShowListener != null) {
                        rewardShowListener.onClose();
                    }

                }

                public void onReward(ATAdInfo entity) {
                    AdLog.debug("GAD_Reward", "On earned reward by TopOn. The in fo = " + entity.toString());
                    if (rewardShowListener != null) {
                        // The reward is always GameRewardItem.DEFAULT_REWARD; the entity is only
                        // logged.
                        rewardShowListener.onUserEarnedReward(GameRewardItem.DEFAULT_REWARD);
                    }

                    tracker.setGetReward().track();
                }

                public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                    AdLog.debug("GAD_Reward", "On reward ad video clicked by top on.");
                    tracker.setClick().track();
                    if (rewardShowListener != null) {
                        rewardShowListener.onClick();
                    }

                }
            };
            AdLog.debug("GAD_Reward", "Call load reward ad by top on , the ad unit = " + this.unitId);
            this.rewardVideoAd = new ATRewardVideoAd(this.activity, this.unitId);
            this.rewardVideoAd.setAdListener(videoListener);
            this.rewardVideoAd.load();
        }
    }

    /**
     * Runs showAd directly on the main thread; from any other thread it posts the call to
     * AdInitializer's handler.
     */
    private void showOnMainThread(final boolean autoShow, final GameAdRewardShowListener listener) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.showAd(autoShow, listener);
        } else {
            AdInitializer.get().handler.post(new Runnable() {
                public void run() {
                    showAd(autoShow, listener);
                }
            });
        }

    }

    /**
     * With a ready ad and an activity, this clears the pending flag and shows. With a ready ad but
     * no activity, it fails with -1. With no ready ad, it fails with -3, stores the pending flag
     * and starts a load unless one is already running.
     */
    private void showAd(boolean autoShow, GameAdRewardShowListener listener) {
        AdLog.debug("GAD_Reward", "Prepare to show reward ad by top on.");
        // Computed before any branch changes the flag, so the not-ready branch can store it.
        // autoShow is true only for calls from the load callback.
        boolean pendingShow = this.showWhenLoaded || autoShow;
        if (this.rewardVideoAd != null && this.rewardVideoAd.isAdReady()) {
            if (this.activity != null) {
                this.showWhenLoaded = false;
                AdLog.debug("GAD_Reward", "Call show reward ad by top on ,the ad unit = " + this.unitId);
                this.rewardVideoAd.show(this.activity);
            } else {
                if (listener != null) {
                    listener.onShowFailed(-1, "activity is null or destroyed");
                }
                AdLog.error("GAD_Reward", "Show reward ad fail by TopOn" + ", the error code = " + -1 + " message = " + "activity is null or destroyed");
            }
        } else {
            this.showWhenLoaded = pendingShow;
            if (listener != null) {
                listener.onShowFailed(-3, "not ready");
            }
            AdLog.error("GAD_Reward", "TopOn Reward AD onShowFailed. code = " + -3 + " message = " + "not ready");

            AdLog.debug("GAD_Reward", "Try to reload reward ad by top on.");
            // Any scheduled retry is cancelled before the busy check. A new load uses the
            // loadListener held by the base class.
            this.cancelRetry();
            if (!this.isLoadingOrRetrying()) {
                this.loadRewardVideo(this.loadListener);
            } else {
                AdLog.warn("GAD_Reward", "Load reward ad is working by top on.");
            }
        }

    }

    /**
     * Used from the close callback to reload with the listener from the original load, unless a
     * load or retry is already running.
     */
    static void tryLoad(TopOnRewardedAd rewardedAd, GameAdLoadListener listener) {
        if (!rewardedAd.isLoadingOrRetrying()) {
            rewardedAd.loadRewardVideo(listener);
        } else {
            AdLog.warn("GAD_Reward", "Load reward ad is working by top on.");
        }

    }

    /**
     * Setting the listener also requests a show; a not-ready result reaches this listener as -3
     * and triggers a load.
     */
    @Override
    public void setShowListener(GameAdRewardShowListener listener) {
        this.rewardShowListener = listener;
        this.showOnMainThread(false, listener);
    }

    /**
     * Base class hook; loads with the listener held by AdLoadBase.
     */
    @Override
    protected void startLoad() {
        this.loadRewardVideo(this.loadListener);
    }

    /**
     * Carries only the possibly null activity. A null or destroyed activity builds an instance
     * that cannot load.
     */
    public  static class Builder {
        @Nullable
        private final Activity activity;

        public Builder(@Nullable Activity activity) {
            this.activity = activity;
        }

        public TopOnRewardedAd build() {
            return new TopOnRewardedAd(this);
        }
    }
}
