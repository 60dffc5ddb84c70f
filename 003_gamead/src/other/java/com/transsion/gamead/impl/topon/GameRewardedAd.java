/*
 * Wraps a TopOn ATRewardVideoAd behind the GameAd base class and RewardAd, keyed by the id from
 * GameAdUtils.getChannelId(). requestLoad builds the video ad and a listener that reports through
 * RewardAdEvent, forwards show, click, close and reward events to the reward show listener, and
 * reports load results to the base class. showRewardAd either starts a delayed load behind a
 * waiting dialog, when eager loading is off and nothing is ready, or goes to showInternal on the
 * main thread. The volatile showRequested flag lets the load callback open the ad when it arrives
 * within 3000 ms.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfig;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.impl.RewardAd;
import com.transsion.gamead.proguard.RewardAdEvent;
import com.transsion.gamecore.util.GameSDKUtils;

public class GameRewardedAd extends GameAd implements RewardAd {

    static final boolean logEnabled = AdInitializer.get().debug || Log.isLoggable("GameRewardedAd", Log.VERBOSE);
    private String adUnitId;
    private ATRewardVideoAd rewardVideoAd;
    Activity activity;
    private GameAdRewardShowListener rewardShowListener;
    private RewardAdEvent adReporter;
    /**
     * Set when a show was wanted before an ad was ready. It is cleared on show, on load failure
     * and when the load callback serves it, and it is written from SDK callbacks as well as show
     * calls.
     */
    private volatile boolean showRequested;

    /**
     * With a null or destroyed activity or a blank id, adUnitId and adReporter stay null, so
     * requestLoad logs and returns.
     */
    private GameRewardedAd(Builder builder) {
        super("GameRewardedAd");
        activity = builder.activity;
        if (activity == null || activity.isDestroyed()) {
            rewardVideoAd = null;
            return;
        }
        String adUnitId = GameAdUtils.getChannelId();
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            return;
        }
        this.adUnitId = adUnitId;
        adReporter = new RewardAdEvent(adUnitId);
    }

    /**
     * Keeps a second request from stacking on a running load; the static tryLoad does the same for
     * an explicit instance and is what the close callback calls.
     */
    private void loadIfIdle(GameAdLoadListener listener) {
        if (!isLoading()) {
            requestLoad(listener);
        }
    }

    /**
     * Each call replaces rewardVideoAd with a new instance bound to the current activity and
     * attaches the listener before load().
     */
    private void requestLoad(final GameAdLoadListener loadListener) {

        if (TextUtils.isEmpty(adUnitId)) {
            Log.e("GameSDK", "TopOn reward ad unit id is null");
            return;
        }
        markLoading();

        ATRewardVideoListener rewardVideoListener = new ATRewardVideoListener() {

            @Override
            public void onRewardedVideoAdLoaded() {
                GameSDKUtils.LOG.d("Reward AD onAdLoaded.  thread = " + Thread.currentThread().getName() + " , user want show = " + showRequested);
                long loadTime = System.currentTimeMillis() - loadStartTime;
                // A pending show is served only when loadTime is under 3000 ms. With loadStartTime
                // stamped by showRewardAd, an 1800 ms load opens the video at once, while a 4000
                // ms load just leaves it cached.
                if (showRequested && loadTime < 3000) {
                    GameSDKUtils.LOG.d("4510: Reward AD onAdLoaded. load time is " + loadTime);
                    showRequested = false;
                    showOnMainThread(true, rewardShowListener);
                }
                adReporter.load(true).report();
                dismissWaitingDialog();
                onLoaded();
            }


            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                GameSDKUtils.LOG.d("TopOn Reward AD onAdFailedToLoad. reason = " + adError.toString());
                // A failed load also cancels any pending request, so a later load won't open the
                // video unprompted.
                showRequested = false;
                dismissWaitingDialog();
                adReporter.load(false).report();
                onLoadFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                if (rewardShowListener != null) {
                    rewardShowListener.onShow();
                }
                GameSDKUtils.LOG.d("TopOn Reward AD onShow.");
                adReporter.show(true).report();
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                Log.e("GameRewardedAd","onRewardedVideoAdPlayFailed:" + adError.getFullErrorInfo());
                if (rewardShowListener != null) {
                    rewardShowListener.onShowFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
                }
                adReporter.show(false).report();
                GameSDKUtils.LOG.d("TopOn Reward AD onShowFailed. code = " + adError.getCode() + " message = " + adError.getDesc());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                // Dropping the played instance makes the show paths treat the ad as not ready.
                // With eager loading on, a replacement load uses the listener captured by this
                // requestLoad call, which is null when the load came from the delay-load path.
                rewardVideoAd = null;
                adReporter.close().report();
                if (AdConfig.isEagerLoadEnabled()) {
                    tryLoad(GameRewardedAd.this, loadListener);
                }
                if (rewardShowListener != null) {
                    rewardShowListener.onClose();
                }
                GameSDKUtils.LOG.d("TopOn Reward AD onClose.");
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                if (logEnabled) {
                    Log.v("GameRewardedAd", "onUserEarnedReward()-> ");
                }
                if (rewardShowListener != null) {
                    // Every reward grants GameRewardItem.DEFAULT_REWARD; the ATAdInfo only goes to
                    // the log.
                    rewardShowListener.onUserEarnedReward(GameRewardItem.DEFAULT_REWARD);
                }
                adReporter.getReward().report();
                GameSDKUtils.LOG.d("TopOn Reward AD onUserEarnedReward. info = " + atAdInfo.toString());
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                adReporter.click().report();
                if (rewardShowListener != null) {
                    rewardShowListener.onClick();
                }
            }


        };
        rewardVideoAd = new ATRewardVideoAd(activity, adUnitId);
        rewardVideoAd.setAdListener(rewardVideoListener);
        rewardVideoAd.load();
        GameSDKUtils.LOG.d("TopOn Reward AD begin load.");
    }

    private void showOnMainThread(final boolean isHotStart, final GameAdRewardShowListener showListener) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showInternal(isHotStart, showListener);
        } else {
            AdInitializer.get().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showInternal(isHotStart, showListener);
                }
            });
        }
    }

    private void showInternal(boolean isHotStart, GameAdRewardShowListener listener) {
        GameSDKUtils.LOG.d("TopOn Reward AD begin show");
        boolean wantShow = showRequested || isHotStart;
        if (rewardVideoAd != null && rewardVideoAd.isAdReady()) {
            // A ready ad still needs a non-null activity; without one, -1 is reported and the
            // pending flag is left unchanged.
            if (activity != null) {
                showRequested = false;
                rewardVideoAd.show(activity);
            } else {
                if (listener != null) {
                    listener.onShowFailed(-1, "activity is null or destroyed");
                }
                GameSDKUtils.LOG.d("TopOn Reward AD onShowFailed. code = -1 message = activity is null or destroyed");
            }
        } else {
            // Not ready: the call becomes pending if a hot start or an earlier request wants it,
            // and the listener gets -3 regardless. Any running load is then cancelled before
            // loadIfIdle requests a new one with the stored loadListener.
            showRequested = wantShow;
            if (listener != null) {
                listener.onShowFailed(-3, "not ready");
            }
            GameSDKUtils.LOG.d("TopOn Reward AD onShowFailed. code = -3 message = not ready");
            cancelLoad();
            loadIfIdle(loadListener);
        }
    }

    static void tryLoad(GameRewardedAd ad, GameAdLoadListener listener) {
        if (!ad.isLoading()) {
            ad.requestLoad(listener);
        }
    }

    @Override
    public void loadAd(GameAdLoadListener loadListener) {
        this.loadListener = loadListener;
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            GameSDKUtils.LOG.e("TopOn Reward AD Unit Id is not Set!");
            loadListener.onAdFailedToLoad(-1, "TopOn Reward AD Unit Id is not Set!");
        } else if (AdConfig.isEagerLoadEnabled()) {
            if (!isLoading()) {
                requestLoad(loadListener);
            }
        } else {
            GameSDKUtils.LOG.i("4510: Reward AD: delay load.");
            loadListener.onAdLoaded();
        }
    }

    @Override
    public void showRewardAd(Activity activity, GameAdRewardShowListener rewardShowListener) {
        this.activity = activity;
        // The activity is stored before the id check, and the empty-id return comes before
        // adReporter, which is null in that case, is used.
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        adReporter.request().report();
        this.rewardShowListener = rewardShowListener;
        // Delay-load path, taken when eager loading is off and no ad is ready. The flag and
        // loadStartTime set here open the 3000 ms window that the load callback checks.
        // loadIfIdle(null) notifies no load listener, and either load callback closes the waiting
        // dialog.
        if (!AdConfig.isEagerLoadEnabled() && (rewardVideoAd == null || !rewardVideoAd.isAdReady())) {
            GameSDKUtils.LOG.i("4510: Reward AD: delay load begin.");
            showRequested = true;
            loadStartTime = System.currentTimeMillis();
            loadIfIdle(null);
            showWaitingDialog(activity);
        } else {
            adReporter.request().report();
            // Shows as a hot start, so a not-ready result is kept as a pending show for the next
            // load callback.
            showOnMainThread(true, rewardShowListener);
        }
    }

    @Override
    public void setRewardShowListener(GameAdRewardShowListener rewardShowListener) {
        // Also attempts a non-hot-start show; when nothing is ready, the new listener gets -3 and
        // a reload begins.
        this.rewardShowListener = rewardShowListener;
        showOnMainThread(false, rewardShowListener);
    }

    @Override
    protected void performLoad() {
        requestLoad(loadListener);
    }

    public static class Builder {
        @Nullable
        private final Activity activity;

        public Builder(@Nullable Activity activity) {
            this.activity = activity;
        }

        public GameRewardedAd build() {
            return new GameRewardedAd(this);
        }
    }
}
