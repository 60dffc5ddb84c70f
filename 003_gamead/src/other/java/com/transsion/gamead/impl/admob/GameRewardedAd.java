/*
 * Loads and shows an AdMob rewarded ad for one activity, reporting to GameAd's load hooks, a
 * GameAdRewardShowListener and a RewardAdEvent tracker. The constructor takes the unit id from
 * GameAdUtils.getChannelId() and builds one FullScreenContentCallback shared by every loaded ad.
 * requestLoad marks the ad as loading and posts RewardedAd.load with a RewardedLoadCallback to the
 * main thread. Showing runs doShow on the main thread; with no loaded ad, doShow reports -3,
 * remembers the request in showWhenLoaded and starts a load. When preload is off, loading waits
 * until the user asks to show, and a waiting dialog covers the load.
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
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfig;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.impl.RewardAd;
import com.transsion.gamead.proguard.RewardAdEvent;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.GameSDKUtils;

public class GameRewardedAd extends GameAd implements RewardAd {

    /**
     * True on a configured test device or when verbose logging is enabled for the tag; it is read
     * once at class load.
     */
    static final boolean logEnabled = AdInitializer.get().testDevice || Log.isLoggable("GameRewardedAd",
            Log.VERBOSE);

    /**
     * Exposes AdMob's reward type and amount through the SDK's GameRewardItem interface.
     */
    private static class RewardItemWrapper implements GameRewardItem {

        private final RewardItem rewardItem;

        private RewardItemWrapper(@NonNull RewardItem rewardItem) {
            this.rewardItem = rewardItem;
        }

        @Override
        public String getType() {
            return rewardItem.getType();
        }

        @Override
        public int getAmount() {
            return rewardItem.getAmount();
        }
    }

    public static class RewardedBuilder {
        @Nullable
        private final Activity activity;

        public RewardedBuilder(@Nullable Activity activity) {
            this.activity = activity;
        }

        public GameRewardedAd build() {
            return new GameRewardedAd(this);
        }
    }

    String adUnitId;
    /**
     * A null value means no ad is ready; it is cleared when the ad is dismissed.
     */
    RewardedAd rewardedAd;
    /**
     * Records that a show was asked for before the ad was ready. It is volatile so that a write
     * from a caller's thread is seen by main-thread code.
     */
    volatile boolean showWhenLoaded;
    FullScreenContentCallback contentCallback;
    Activity activity;
    GameAdRewardShowListener showListener;
    RewardAdEvent tracker;

    /**
     * With a null or destroyed activity, or a blank channel id, adUnitId, tracker and
     * contentCallback stay null. loadAd, showRewardAd and requestLoad then stop on the empty unit
     * id before using them.
     */
    private GameRewardedAd(RewardedBuilder builder) {
        super("GameRewardedAd");
        Activity activity = builder.activity;
        this.activity = activity;
        if (activity == null || activity.isDestroyed()) {
            rewardedAd = null;
            return;
        }
        String channelId = GameAdUtils.getChannelId();
        if (channelId == null || channelId.trim().length() == 0) {
            return;
        }
        adUnitId = channelId;
        tracker = new RewardAdEvent(channelId);
        contentCallback = new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared first, so a later show starts a fresh load instead of reusing the
                // dismissed ad. With preload on, a replacement load starts right away unless one
                // is already running.
                rewardedAd = null;
                tracker.close().track();
                if (AdConfig.isPreloadEnabled()) {
                    loadIfIdle(GameRewardedAd.this, loadListener);
                }
                if (showListener != null) {
                    showListener.onClose();
                }
                GameSDKUtils.LOG.d("Reward AD onClose.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                if (showListener != null) {
                    showListener.onShowFailed(adError.getCode(), adError.getMessage());
                }
                tracker.show(false).track();
                GameSDKUtils.LOG.d("Reward AD onShowFailed. code = " + adError.getCode() + " message = " + adError.getMessage());
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (showListener != null) {
                    showListener.onShow();
                }
                GameSDKUtils.LOG.d("Reward AD onShow.");
                tracker.show(true).track();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (showListener != null) {
                    showListener.onAdImpression();
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                tracker.click().track();
                if (showListener != null) {
                    showListener.onClick();
                }
            }
        };
    }

    /**
     * Starts a load only if none is in flight, so repeated show requests do not stack loads.
     */
    private void ensureLoaded(GameAdLoadListener loadListener) {
        if (isLoading()) {
            return;
        }

        requestLoad();
    }

    private void requestLoad() {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e("GameSDK", "reward ad unit id is null");
            return;
        }

        // Marked as loading before posting, so calls made before the posted load runs already see
        // a load in flight.
        markLoading();
        RewardedLoadCallback loadCallback = new RewardedLoadCallback(this);
        AdRequest request = new AdRequest.Builder().build();
        GameSDKUtils.LOG.d("Reward AD begin load.isTestDevice = " + request.isTestDevice(AdInitializer.get().application));
        // The request and callback are built on the caller's thread, while RewardedAd.load itself
        // runs on the main thread.
        GameCoreInitializer.get().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                RewardedAd.load(activity, adUnitId, request, loadCallback);
            }
        });

    }

    /**
     * Runs doShow directly when already on the main thread, otherwise posts it to AdInitializer's
     * main handler.
     */
    final void showOnMainThread(final boolean showWhenLoaded, final GameAdRewardShowListener showListener) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            doShow(showWhenLoaded, showListener);
        } else {
            AdInitializer.get().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    doShow(showWhenLoaded, showListener);
                }
            });
        }
    }

    private void doShow(final boolean showWhenLoaded, final GameAdRewardShowListener showListener) {
        GameSDKUtils.LOG.d("Reward AD begin show");
        // An earlier pending request is kept: for example, true left by showRewardAd combined with
        // false from setRewardShowListener still gives true.
        final boolean showRewarded = showWhenLoaded || this.showWhenLoaded;
        if (rewardedAd == null) {
            // not loaded yet: remember the show request and start a new load
            this.showWhenLoaded = showRewarded;
            if (showListener != null) {
                showListener.onShowFailed(-3, "not ready");
            }
            GameSDKUtils.LOG.d("Reward AD onShowFailed. code = -3 message = not ready");
            // cancelLoad is called before ensureLoaded, which then starts a load unless isLoading
            // still reports one.
            cancelLoad();
            ensureLoaded(loadListener);
            return;
        }
        if (activity != null) {
            // The pending request is used up by this show.
            this.showWhenLoaded = false;
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    if (logEnabled) {
                        Log.v("GameRewardedAd", "onUserEarnedReward()-> ");
                    }
                    // The reward is forwarded to the listener before it is tracked.
                    RewardItemWrapper item = new RewardItemWrapper(rewardItem);
                    if (showListener != null) {
                        showListener.onUserEarnedReward(item);
                    }
                    tracker.getReward().track();
                    GameSDKUtils.LOG.d("Reward AD onUserEarnedReward. type = " + rewardItem.getType() + " amount = " + rewardItem.getAmount());
                }
            });
        } else {
            if (showListener != null) {
                showListener.onShowFailed(-1, "activity is null or destroyed");
            }
            GameSDKUtils.LOG.d("Reward AD onShowFailed. code = -1 message = activity is null or destroyed");
        }
    }


    static void loadIfIdle(GameRewardedAd rewardedAd, GameAdLoadListener loadListener) {
        if (!rewardedAd.isLoading()) {
            rewardedAd.requestLoad();
        }
    }

    @Override
    public void loadAd(GameAdLoadListener loadListener) {
        this.loadListener = loadListener;
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            GameSDKUtils.LOG.e("Admob Reward AD Unit Id is not Set!");
            loadListener.onAdFailedToLoad(-1, "Admob Reward AD Unit Id is not Set!");
            return;
        }

        // With preload off and nothing loaded, the caller is told onAdLoaded at once and the real
        // load waits for showRewardAd.
        if (!AdConfig.isPreloadEnabled() && rewardedAd == null) {
            GameSDKUtils.LOG.i("4510: Admob Reward AD: delay load.");
            loadListener.onAdLoaded();
        } else if (!isLoading()) {
            requestLoad();
        }
    }

    @Override
    public void showRewardAd(Activity activity, GameAdRewardShowListener showListener) {
        this.activity = activity;
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        this.showListener = showListener;
        tracker.userShow().track();
        // Delayed-load path: it records the show request, stamps loadStartTime, starts a load if
        // none is running and shows a waiting dialog over the activity.
        if (!AdConfig.isPreloadEnabled() && rewardedAd == null) {
            GameSDKUtils.LOG.i("4510: Admob Reward AD: delay load begin.");
            showWhenLoaded = true;
            loadStartTime = System.currentTimeMillis();
            ensureLoaded(null);
            showWaitingDialog(activity);
        } else {
            // If the ad is not ready, doShow keeps this request in showWhenLoaded for the next
            // load.
            showOnMainThread(true, showListener);
        }
    }

    /**
     * Also attempts a show, passing false so it adds no pending request of its own, though an
     * earlier one is kept.
     */
    @Override
    public void setRewardShowListener(GameAdRewardShowListener showListener) {
        this.showListener = showListener;
        showOnMainThread(false, showListener);
    }

    /**
     * Starts a load directly, without the isLoading check that loadAd and ensureLoaded make.
     */
    @Override
    protected void loadAd3() {
        requestLoad();
    }
}
