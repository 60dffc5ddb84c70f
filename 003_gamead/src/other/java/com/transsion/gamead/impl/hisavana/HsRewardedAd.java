/*
 * Loads and shows a rewarded video ad through the mediation SDK's TVideoAd, with the unit id taken
 * from GameAdUtils.getChannelId. Loads run on the main-thread handler and create a new TVideoAd
 * bound to the current activity with an HsRewardedAdListener, which calls back in through the
 * static helpers. showWhenLoaded records a show request made before an ad is ready. With
 * preloading off, showRewardAd starts the load itself and shows a waiting dialog.
 */
package com.transsion.gamead.impl.hisavana;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.mediation.ad.TVideoAd;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.adconfig.AdConfig;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.impl.RewardAd;
import com.transsion.gamead.proguard.RewardAdEvent;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.GameSDKUtils;

public class HsRewardedAd extends GameAd implements RewardAd {
    static final boolean debugEnabled = AdInitializer.get().testDevice || Log.isLoggable("GameRewardedAd", Log.VERBOSE);
    RewardAdEvent statsReporter;
    String adUnitId;
    TVideoAd videoAd;
    Activity activity;
    GameAdRewardShowListener showListener;
    volatile boolean showWhenLoaded;

    private HsRewardedAd(RewardedBuilder builder) {
        super("GameRewardedAd");
        this.activity = builder.activity;
        // Without a live activity or with a blank channel id, adUnitId and statsReporter stay
        // null; loadAd then fails with -1 and showRewardAd returns early.
        if (this.activity == null || this.activity.isDestroyed()) {
            videoAd = null;

        } else {

            String id = GameAdUtils.getChannelId();
            if (id == null || id.trim().length() == 0) {
                return;
            }

            this.adUnitId = id;
            statsReporter = new RewardAdEvent(adUnitId);
        }
    }

    private void loadAdIfNeeded(GameAdLoadListener listener) {
        if (isLoading()) {
            return;
        }
        loadAd5(listener);
    }

    private void loadAd5(GameAdLoadListener listener) {
        if (TextUtils.isEmpty(adUnitId)) {
            if (debugEnabled) {
                Log.d("GameRewardedAd", "loadAdInternal()-> reward ad unit id is null");
            }
            return;
        }
        markLoading();
        GameCoreInitializer.get().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is stored only when the posted task runs and replaces what
                // loadListener held; showRewardAd's delay path passes null here.
                loadListener = listener;

                final TVideoAd ad = new TVideoAd(activity, adUnitId);
                TAdRequestBody requestBody = new TAdRequestBody.AdRequestBodyBuild()
                        .setAdListener(new HsRewardedAdListener(HsRewardedAd.this, ad)).build();
                ad.setRequestBody(requestBody);
                ad.loadAd();
            }
        });
    }


    private void showAdOnMainThread(final boolean userWant, final GameAdRewardShowListener showListener) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showAd(userWant, showListener);
        } else {
            AdInitializer.get().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAd(userWant, showListener);
                }
            });
        }
    }


    private void showAd(boolean userWant, GameAdRewardShowListener showListener) {
        boolean userWant2;
        if (debugEnabled) {
            Log.d("GameRewardedAd", "show()-> ");
        }
        // A request still pending from an earlier call counts as wanting to show, so a call with
        // userWant false keeps it alive.
        if (this.showWhenLoaded || userWant) {
            userWant2 = true;
        } else {
            userWant2 = false;
        }
        // With no ad yet, -3 is reported even for a real request; the request stays pending and a
        // load starts unless one is running.
        if (this.videoAd == null) {
            this.showWhenLoaded = userWant2;
            if (showListener != null) {
                showListener.onShowFailed(-3, "not ready");
            }
            if (debugEnabled) {
                Log.d("GameRewardedAd", "Reward AD onShowFailed. code = -3 message = not ready");
            }
            cancelLoad();

            loadAdIfNeeded(loadListener);

        } else if (this.activity != null) {
            showWhenLoaded = false;
            videoAd.show(this.activity);
        } else {
            if (showListener != null) {
                showListener.onShowFailed(-1, "activity is null or destroyed");
            }
            if (debugEnabled) {
                Log.d("GameRewardedAd", "Reward AD onShowFailed. code = -1 message = activity is null or destroyed");
            }
        }
    }

    // Entry points for the video ad listener.
    static void showAdOnMainThread(HsRewardedAd ad, boolean userWant, GameAdRewardShowListener showListener) {
        ad.showAdOnMainThread(userWant, showListener);
    }

    static void loadAdIfNeeded(HsRewardedAd ad, GameAdLoadListener listener) {
        // Same skip-if-loading rule as the instance method, for use by the listener.
        if (!ad.isLoading()) {
            ad.loadAd5(listener);
        }
    }

    @Override
    public void loadAd(GameAdLoadListener listener) {
        this.loadListener = listener;

        // A blank unit id logs an error and fails with -1; listener must be non-null here and on
        // the delay path below.
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            GameSDKUtils.LOG.e("Admob Reward AD Unit Id is not Set!");
            listener.onAdFailedToLoad(-1, "Admob Reward AD Unit Id is not Set!");
            return;
        }

        // With preloading off and no ad, the listener is told loaded without any fetch, which then
        // happens in showRewardAd; otherwise a load starts unless one is in flight.
        if (!AdConfig.isPreloadEnabled() && videoAd == null) {
            GameSDKUtils.LOG.i("4510: Admob Reward AD: delay load.");
            listener.onAdLoaded();
        } else if (!isLoading()) {
            loadAd5(listener);
        }
    }

    @Override
    public void showRewardAd(Activity activity, @Nullable GameAdRewardShowListener listener) {
        // The activity is replaced before the unit id check, so it changes even when the call then
        // returns.
        this.activity = activity;
        if (TextUtils.isEmpty(this.adUnitId)) {
            return;
        }
        this.showListener = listener;
        statsReporter.showRequestEvent().report();

        // Delay-load path: marks the show pending, stamps loadStartTime, starts a load and shows a
        // waiting dialog.
        if (!AdConfig.isPreloadEnabled() && videoAd == null) {
            GameSDKUtils.LOG.i("4510: Admob Reward AD: delay load begin.");
            this.showWhenLoaded = true;
            this.loadStartTime = System.currentTimeMillis();

            loadAdIfNeeded(null);

            showWaitingDialog(activity);

        } else {
            showAdOnMainThread(true, listener);
        }
    }

    @Override
    public void setRewardShowListener(@Nullable GameAdRewardShowListener showListener) {
        // Setting a listener also attempts a show with userWant false: a ready ad with an activity
        // is shown; otherwise the listener gets a failure and, with no ad, a load starts.
        this.showListener = showListener;
        showAdOnMainThread(false, this.showListener);
    }

    @Override
    protected void loadAd3() {
        // Reloads with the stored load listener and, unlike loadAdIfNeeded, does not check for a
        // load already running.
        loadAd5(loadListener);
    }

    public static class RewardedBuilder {
        @Nullable
        private final Activity activity;

        public RewardedBuilder(@Nullable Activity activity) {
            this.activity = activity;
        }

        public HsRewardedAd build() {
            return new HsRewardedAd(this);
        }
    }
}
