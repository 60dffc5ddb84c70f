/*
 * Wraps a TopOn ATInterstitial behind the GameAd base class and InterstitialAd2. The Builder's
 * activity and the id from GameAdUtils.getRegion() are checked once in the constructor.
 * requestLoad creates the interstitial and a listener whose callbacks report through
 * InterstitialAdEvent, notify the show listener and reach the base class's onLoaded and
 * onLoadFailed. loadAd either loads eagerly or reports success at once; showAd then either shows
 * through showInternal on the main thread or starts a delayed load behind a waiting dialog. A
 * volatile showRequested flag links a show request to the load callback.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.google.android.gms.ads.AdRequest;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.adconfig.AdConfig;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.impl.InterstitialAd2;
import com.transsion.gamead.proguard.InterstitialAdEvent;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.GameSDKUtils;

public class GameInterstitialAd extends GameAd implements InterstitialAd2 {

    /**
     * Evaluated once at class load from the debug flag or the VERBOSE level of the
     * "GameInterstitialAd" tag; it guards the Log.v calls.
     */
    public static final boolean logEnabled = AdInitializer.get().debug || Log.isLoggable("GameInterstitialAd", Log.VERBOSE);
    private String adUnitId;
    @Nullable
    Activity activity;
    private ATInterstitial interstitial;
    InterstitialAdEvent adReporter;
    /**
     * True while a show was asked for before an ad was ready. The load callback serves it, and a
     * load failure or an actual show clears it. It is written both from SDK callbacks and from
     * show paths on the main thread.
     */
    private volatile boolean showRequested;
    GameAdShowListener showListener;
    /**
     * Constructor failure code: 0 after a successful setup, -1 for a null or destroyed activity,
     * -2 for a blank id. In both failure cases adUnitId and adReporter stay null. showInternal
     * reports a nonzero code together with errorMessage.
     */
    private int errorCode;
    private String errorMessage;

    private GameInterstitialAd(Builder builder) {
        super("GameInterstitialAd");
        activity = builder.activity;
        if (activity == null || activity.isDestroyed()) {
            interstitial = null;
            errorCode = -1;
            errorMessage = "activity is null or destroyed";
            return;
        }
        String configId = GameAdUtils.getRegion();
        if (configId == null || configId.trim().length() == 0) {
            interstitial = null;
            errorMessage = "no place id.";
            errorCode = -2;
            return;
        }
        adUnitId = configId;
        adReporter = new InterstitialAdEvent(configId);

        if (logEnabled) {
            Log.v("GameInterstitialAd", "setAdUnitId()-> adUnitId = " + configId);
        }
    }

    /**
     * Each call builds a new listener and a new ATInterstitial bound to the current activity,
     * replacing the field. The listener is attached before load(), so load results reach it.
     */
    private void requestLoad(GameAdLoadListener loadListener) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e("GameSDK", "interstitial ad unit id is null");
            return;
        }
        markLoading();
        final AdRequest adRequest = new AdRequest.Builder().build();
        GameSDKUtils.LOG.d("TopOn Interstitial AD begin load." + "isTestDevice = " + adRequest.isTestDevice(AdInitializer.get().application));
        ATInterstitialListener atInterstitialListener = new ATInterstitialListener() {

            @Override
            public void onInterstitialAdLoaded() {
                GameSDKUtils.LOG.d("TopOn Interstitial AD onAdLoaded.  thread = " + Thread.currentThread().getName()
                        + " , user want show = " + showRequested);
                long loadTime = System.currentTimeMillis() - loadStartTime;
                dismissWaitingDialog();
                // A pending show is served only if loadTime, measured from loadStartTime, is under
                // 3000 ms. A 2400 ms load opens the ad at once; a 3200 ms load only leaves it
                // cached for a later show. The flag is cleared first so a later callback cannot
                // show it again.
                if (showRequested && loadTime < 3000) {
                    GameSDKUtils.LOG.d("4510: TopOn Interstitial AD onAdLoaded. load time is " + loadTime);
                    showRequested = false;
                    showOnMainThread(true, showListener);
                }
                adReporter.load(true).report();
                onLoaded();
            }

            @Override
            public void onInterstitialAdLoadFail(@NonNull AdError adError) {
                adReporter.load(false).report();
                GameSDKUtils.LOG.d("TopOn Interstitial AD onAdFailedToLoad. reason = " + adError.toString());
                // A failed load drops any pending request, so a later successful load won't open
                // the ad unprompted.
                showRequested = false;
                dismissWaitingDialog();
                onLoadFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                adReporter.click().report();
                if (showListener != null) {
                    showListener.onClick();
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                if (showListener != null) {
                    showListener.onShow();
                }
                adReporter.show(true).report();
                GameSDKUtils.LOG.d("TopOn Interstitial AD onShow.");
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                // Dropping the closed instance sends the next showAd down the delay-load path when
                // preload is off, and makes showInternal take its not-ready branch until a new
                // load succeeds. With preload on, a replacement load starts at once with the
                // stored loadListener.
                interstitial = null;
                if (AdConfig.isPreloadEnabled()) {
                    loadAd(loadListener);
                }
                if (showListener != null) {
                    showListener.onClose();
                }
                adReporter.close().report();
                GameSDKUtils.LOG.d("TopOn Interstitial AD onClose.");
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.e("GameInterstitialAd", "onInterstitialAdVideoError:" + adError.getFullErrorInfo());
                if (showListener != null) {
                    showListener.onShowFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
                }
                adReporter.show(false).report();
                GameSDKUtils.LOG.d("TopOn Interstitial AD onShowFailed. code = " + adError.getCode() + " message = " + adError.getDesc());
            }
        };
        ATInterstitial atInterstitial = new ATInterstitial(activity, adUnitId);
        interstitial = atInterstitial;
        atInterstitial.setAdListener(atInterstitialListener);
        interstitial.load();

    }

    /**
     * Shows the ready ad; otherwise it restarts loading and turns the call into a pending request
     * and/or failure reports. A hot start (true from the load callback) or an existing pending
     * request counts as wanting the show.
     */
    private void showInternal(boolean isHotStart, final GameAdShowListener showListener) {
        boolean wantShow = isHotStart || showRequested;
        GameSDKUtils.LOG.d("TopOn Interstitial AD begin show");
        if (interstitial != null && interstitial.isAdReady()) {
            showRequested = false;
            interstitial.show(activity);
        } else {
            // isLoading() is checked after cancelLoad(), so a new request is made only when the
            // base class no longer reports a load in progress.
            cancelLoad();
            if (!isLoading()) {
                requestLoad(loadListener);
            }
            showRequested = wantShow;
            if (showListener != null && errorCode != 0) {
                showListener.onShowFailed(errorCode, errorMessage);
            }
            GameSDKUtils.LOG.d("TopOn Interstitial AD onShowFailed. code = " + errorCode + " message = " + errorMessage);

            // When NetStateSync.getNetState() returns -1, code 2 is reported and the method ends.
            // The reload has already started and the pending flag set above stays as it is.
            if (NetStateSync.getNetState() == -1) {
                if (logEnabled) {
                    Log.v("GameInterstitialAd", "show()-> load fail and current net is lost");
                }
                if (showListener != null) {
                    showListener.onShowFailed(2, "network error");
                }
                GameSDKUtils.LOG.d("TopOn Interstitial AD onShowFailed. code = 2 message = network error");
                return;
            }
            // Only a call with no hot start and no pending request gets -3. A wanted show reports
            // nothing here and waits for a quick enough load callback.
            if (!wantShow) {
                if (showListener != null) {
                    showListener.onShowFailed(-3, "not ready");
                }
                GameSDKUtils.LOG.d("TopOn Interstitial AD onShowFailed. code = -3 message = not ready");
            }
            showRequested = wantShow;
            if (logEnabled) {
                Log.v("GameInterstitialAd", "show()-> load fail ! reload");
            }
        }
    }

    /**
     * Runs showInternal inline on the main thread, otherwise posts it to AdInitializer's main
     * handler, so show attempts from any thread reach the ad on the main thread.
     */
    private void showOnMainThread(final boolean isHotStart, final GameAdShowListener showListener) {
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

    @Override
    public void loadAd(GameAdLoadListener loadListener) {
        this.loadListener = loadListener;
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            GameSDKUtils.LOG.e("TopOn Interstitial AD Unit Id is not Set!");
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-1, "TopOn Interstitial AD Unit Id is not Set!");
            }
            return;
        }
        if (isLoading()) {
            return;
        }
        // With eager loading off, success is reported without loading; the real load waits until
        // showAd finds no interstitial.
        if (AdConfig.isEagerLoadEnabled()) {
            requestLoad(loadListener);
        } else {
            GameSDKUtils.LOG.i("4510: TopOn Interstitial AD: delay load.");
            if (loadListener != null) {
                loadListener.onAdLoaded();
            }
        }
    }

    /**
     * The activity and listener are stored before the id check. The empty-id return comes before
     * adReporter is used, and adReporter is null in that case.
     */
    @Override
    public void showAd(Activity activity, GameAdShowListener showListener) {
        this.activity = activity;
        this.showListener = showListener;
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        adReporter.request().report();
        if (activity == null) {
            return;
        }
        // Preload on, or an instance already created, goes straight to showInternal. Otherwise
        // this is the delay-load path: mark the request, stamp loadStartTime for the 3000 ms
        // window, load with no listener and show the waiting dialog, which either load callback
        // dismisses.
        if (AdConfig.isPreloadEnabled() || interstitial != null) {
            showOnMainThread(false, showListener);
        } else {
            GameSDKUtils.LOG.i("4510: TopOn Interstitial AD: delay load begin.");
            showRequested = true;
            loadStartTime = System.currentTimeMillis();
            requestLoad(null);
            showWaitingDialog(activity);
        }
    }

    /**
     * Replacing the listener also triggers a non-hot-start show attempt, so with nothing ready or
     * pending the new listener receives failure callbacks.
     */
    @Override
    public void setShowListener(GameAdShowListener showListener) {
        this.showListener = showListener;
        showOnMainThread(false, showListener);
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

        public GameInterstitialAd build() {
            return new GameInterstitialAd(this);
        }
    }
}
