/*
 * Wraps one interstitial ad from the Google Mobile Ads SDK for a single activity. The constructor
 * checks the activity and the ad unit id, and builds one full-screen content callback that every
 * loaded ad reuses. load() refuses a blank id or a load already in progress. Otherwise it starts
 * loadInterstitial(), which posts an AdmobInterstitialLoadRunnable paired with an
 * AdmobInterstitialLoadCallback. setShowListener() is the show entry point: it runs
 * showInterstitial() on the main thread, which shows the held ad or starts a new load. The
 * showRequested flag lets the load callback show an ad that arrives shortly after a pending show
 * request.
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.AdLoadBase;
import com.transsion.gamead.impl.InterstitialShowApi;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.InterstitialAdReporter;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.GameSDKUtils;

/**
 * Built only through Builder. Showing is triggered by setShowListener(), which InterstitialShowApi
 * requires.
 */
public class AdmobInterstitialAd extends AdLoadBase implements InterstitialShowApi {

    /**
     * Evaluated once when the class loads. It enables verbose logs when the initializer is
     * debuggable or the tag is loggable at VERBOSE.
     */
    public static final boolean debugEnabled = AdInitializer.get().debuggable ||
            Log.isLoggable("GameInterstitialAd", Log.VERBOSE);
    /**
     * The loaded ad ready to show. It is set by AdmobInterstitialLoadCallback and cleared on
     * dismissal; null means showInterstitial() must load first.
     */
    InterstitialAd interstitialAd;

    /**
     * Marks a show that is waiting for an ad. The load callback reads it to decide whether to show
     * on arrival. A load failure, or an actual show, clears it. It is volatile so a write from one
     * thread is visible to the others.
     */
    volatile boolean showRequested;
    String adUnitId;

    /**
     * Construction failure reported by showInterstitial() when the id is empty: -1 for a null or
     * destroyed activity, -2 for a blank ad unit id.
     */
    private int errorCode;
    private String errorMessage;
    GameAdShowListener interstitialShowListener;
    InterstitialAdReporter reporter;

    /**
     * Passed both to InterstitialAd.load() and to show(); it stays null if the Builder was given
     * null.
     */
    @Nullable
    Activity activity;
    FullScreenContentCallback contentCallback;

    public static class Builder {
        @Nullable
        private final Activity activity;

        public Builder(@Nullable Activity activity) {
            this.activity = activity;
        }

        public AdmobInterstitialAd build() {
            return new AdmobInterstitialAd(this);
        }
    }

    /**
     * With a bad activity, adUnitId, reporter and contentCallback all stay null, so every later
     * path that needs them is cut off by the empty-id checks.
     */
    private AdmobInterstitialAd(Builder builder) {
        super("GameInterstitialAd");
        this.activity = builder.activity;
        if (activity == null || activity.isDestroyed()) {
            errorCode = -1;
            errorMessage = "activity is null or destroyed";
            interstitialAd = null;
        } else {
            String adUnitId = AdUtils.getLogUrl();
            // The loop runs once: break on a usable id continues to the callback setup, and any
            // other id ends the constructor.
            do {
                if (adUnitId != null && adUnitId.trim().length() != 0) {
                    this.adUnitId = adUnitId;
                    reporter = new InterstitialAdReporter(this.adUnitId);
                    if (debugEnabled) Log.v("GameInterstitialAd", "setAdUnitId()-> adUnitId = " + adUnitId);
                    break;
                }
                interstitialAd = null;
                errorCode = -2;
                errorMessage = "no place id.";
                // Without an ad unit id no content callback is set up.
                return;
            } while (false);
            // This callback is shared by all loaded ads and reports each event both to
            // interstitialShowListener and to reporter.
            contentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    if (interstitialShowListener != null)
                        interstitialShowListener.onShow();
                    reporter.setShowResult(true).track();
                    GameSDKUtils.LOG.d("Interstitial AD onShow.");

                    AdLog.debug("GAD_Interstitial", "On Show interstitial ad by admob.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    AdLog.debug("GAD_Interstitial", "On close interstitial ad by admob.");
                    // The shown ad cannot be shown again, so it is dropped. showInterstitial()
                    // will then load instead of reusing it.
                    interstitialAd = null;
                    // The reload goes through load() with the last stored listener, so the next ad
                    // is ready before the next show.
                    if (AdConfigHelper.canInterstitialPreload()) {
                        load(loadListener);
                    }
                    if (interstitialShowListener != null) {
                        interstitialShowListener.onClose();
                    }

                    reporter.setClose().track();
                    GameSDKUtils.LOG.d("Interstitial AD onClose.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError e) {
                    super.onAdFailedToShowFullScreenContent(e);
                    AdLog.error("GAD_Interstitial", "On failed to show interstitial ad by admob." +
                            " The error code = " + e.getCode() + ",error message = " + e.getMessage());

                    if (interstitialShowListener != null)
                        interstitialShowListener.onShowFailed(e.getCode(), e.getMessage());
                    reporter.setShowResult(false).track();

                    GameSDKUtils.LOG.d("Interstitial AD onShowFailed. code = " + e.getCode() +
                            " message = " + e.getMessage());
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdLog.debug("GAD_Interstitial", "On interstitial ad clicked by admob.");
                    reporter.setClick().track();
                    if (interstitialShowListener != null) interstitialShowListener.onClick();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    AdLog.debug("GAD_Interstitial", "On interstitial ad impression.");
                    if (interstitialShowListener != null) interstitialShowListener.onAdImpression();
                }
            };
        }
    }

    /**
     * Skips quietly when the id is empty. Otherwise it marks the load as started and hands the SDK
     * call to the main-thread handler.
     */
    private void loadInterstitial() {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e("GameSDK", "interstitial ad unit id is null");
            AdLog.debug("GAD_Interstitial", "Interstitial ad unit is not set for admob.");
            return;
        }
        // Marked before posting, so a second load() arriving before the SDK answers is turned away
        // by isLoadingOrRetrying().
        markLoading();
        AdRequest request = new AdRequest.Builder().build();
        GameSDKUtils.LOG.d("Interstitial AD begin load." +
                "isTestDevice = " + request.isTestDevice(AdInitializer.get().application));

        // The callback is created here, so its loadStartTime counts from this request rather than
        // from when the runnable runs.
        AdmobInterstitialLoadCallback callback = new AdmobInterstitialLoadCallback(this);
        GameCoreInitializer.get().mainThreadHandler.post(
                new AdmobInterstitialLoadRunnable(this, request, callback));
    }

    /**
     * fromLoader is true only when the load callback calls this after an ad arrives for a pending
     * show.
     */
    private void showInterstitial(boolean fromLoader, GameAdShowListener showListener) {
        // Captures whether a show is pending before load() runs. Example: a fresh call with no
        // pending flag gives false, so a missing ad ends in "not ready".
        boolean prevRequested = showRequested || fromLoader;
        GameSDKUtils.LOG.d("Interstitial AD begin show");
        if (interstitialAd != null) {
            showRequested = false;
            AdLog.debug("GAD_Interstitial", "Call show interstitial ad by admob.");
            // The flag is cleared before show(), so a load finishing later will not show a second
            // time.
            interstitialAd.show(activity);
        } else {
            AdLog.debug("GAD_Interstitial", "InterstitialAd object is null,try load by admob.");
            // Any scheduled retry is cancelled before load(), which starts nothing while
            // isLoadingOrRetrying() reports true.
            cancelRetry();
            load(this.loadListener);
            showRequested = prevRequested;
            // An empty id means construction failed, so the stored code is reported: -1 for the
            // activity, -2 for the id.
            if (TextUtils.isEmpty(adUnitId)) {
                if (showListener != null) showListener.onShowFailed(errorCode, errorMessage);
                GameSDKUtils.LOG.d("Interstitial AD onShowFailed. code = " + errorCode + " message = " + errorMessage);
                return;
            }

            // A net state of -1 is treated as lost network and fails with code 2, even though a
            // load was just attempted.
            if (NetStateSync.getNetState() == -1) {
                AdLog.debug("GAD_Interstitial", "Load InterstitialAd fail due to current net is lost.");
                if (debugEnabled) Log.v("GameInterstitialAd", "show()-> load fail and current net is lost");
                if (showListener != null)
                    showListener.onShowFailed(2, "network error");
                GameSDKUtils.LOG.d("Interstitial AD onShowFailed. code = 2 message = network error");
                return;
            }
            // Only a fresh request fails with -3. A pending one stays silent and waits for the
            // load callback to show the ad.
            if (!prevRequested) {
                if (showListener != null)
                    showListener.onShowFailed(-3, "not ready");
                GameSDKUtils.LOG.d("Interstitial AD onShowFailed. code = -3 message = not ready");
            }
            showRequested = prevRequested;
            if (debugEnabled) Log.v("GameInterstitialAd", "show()-> load fail ! reload");
        }
    }

    /**
     * Runs showInterstitial() directly on the main thread, otherwise posts it to
     * AdInitializer.get().handler. The ad's show() then runs there.
     */
    final void showOnMainThread(boolean fromLoader, GameAdShowListener showListener) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showInterstitial(fromLoader, showListener);
        } else {
            AdInitializer.get().handler.post(new Runnable() {
                @Override
                public void run() {
                    showInterstitial(fromLoader, showListener);
                }
            });
        }
    }

    /**
     * The listener is stored before any check, so later reloads from dismissal or show reuse it. A
     * busy loader only logs a warning, and the listener hears nothing.
     */
    public void load(GameAdLoadListener listener) {
        this.loadListener = listener;
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            GameSDKUtils.LOG.e("Admob Interstitial AD Unit Id is not Set!");
            if (listener != null) {
                listener.onAdFailedToLoad(-1, "Admob Interstitial AD Unit Id is not Set!");
            }
            AdLog.debug("GAD_Interstitial", "Admob interstitial ad unit id is not set.");
            return;
        }
        if (!isLoadingOrRetrying()) {
            // When interstitial preloading is off, no request is made and the listener is told at
            // once that the ad loaded.
            if (AdConfigHelper.canInterstitialPreload()) {
                loadInterstitial();
            } else {
                GameSDKUtils.LOG.i("4510: Admob Interstitial AD: delay load.");
                listener.onAdLoaded();
            }
        } else {
            AdLog.warn("GAD_Interstitial", "Load Interstitial is working by admob.");
        }
    }

    /**
     * Stores the listener that contentCallback reports to, then runs a show attempt as a fresh
     * request (fromLoader false).
     */
    @Override
    public void setShowListener(GameAdShowListener showListener) {
        this.interstitialShowListener = showListener;
        showOnMainThread(false, interstitialShowListener);
    }

    /**
     * Hook from AdLoadBase that goes straight to loadInterstitial(), skipping load()'s id and busy
     * checks.
     */
    @Override
    protected void startLoad() {
        loadInterstitial();
    }

}
