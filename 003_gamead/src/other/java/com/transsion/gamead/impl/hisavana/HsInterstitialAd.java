/*
 * Loads and shows an interstitial ad through the mediation SDK's TInterstitialAd, with the unit id
 * taken from GameAdUtils.getRegion. Each load creates a new TInterstitialAd on the main thread
 * with its own InterstitialListener. That listener stores the instance in interstitialAd only on
 * onLoad, and clears it on close. The showWhenLoaded flag links showing and loading: a show
 * request with no ready ad sets it, and onLoad shows the ad if the flag is still set and the load
 * took under 3000 ms.
 */
package com.transsion.gamead.impl.hisavana;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.TAdListener;
import com.hisavana.mediation.ad.TInterstitialAd;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.adconfig.AdConfig;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.impl.InterstitialAd2;
import com.transsion.gamead.proguard.InterstitialAdEvent;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.netstate.NetStateSync;

public class HsInterstitialAd extends GameAd implements InterstitialAd2 {
    final String adUnitId;
    InterstitialAdEvent statsReporter;
    private final boolean debugEnabled;
    Activity activity;
    GameAdShowListener showListener6;
    /**
     * Zero when construction succeeded, -1 for a missing or destroyed activity, -2 for a blank
     * region id; showAd reports it with initErrorMessage.
     */
    private int initErrorCode;
    private String initErrorMessage;
    private TInterstitialAd interstitialAd;
    /**
     * Set when a show is requested before an ad is ready, so that onLoad can show it; cleared when
     * an ad is shown or a load fails.
     */
    private volatile boolean showWhenLoaded;

    private HsInterstitialAd(InterstitialBuilder builder) {
        super("GameInterstitialAd");
        this.debugEnabled = builder.debugEnabled;
        this.activity = builder.activity;
        // Without a live activity, adUnitId stays null, so loadAd reports -1, the public showAd
        // returns early and the private loadAd does nothing.
        if (this.activity == null || this.activity.isDestroyed()) {
            interstitialAd = null;
            initErrorCode = -1;
            initErrorMessage = "activity is null or destroyed";
            adUnitId = null;

        } else {
            String id = GameAdUtils.getRegion();
            if (id == null || id.trim().length() == 0) {
                interstitialAd = null;
                initErrorCode = -2;
                initErrorMessage = "no place id.";
                adUnitId = null;

            } else {
                adUnitId = id;
                statsReporter = new InterstitialAdEvent(adUnitId);
                if (debugEnabled) {
                    Log.v("GameInterstitialAd", "setAdUnitId()-> adUnitId = " + id);
                }
            }
        }
    }

    private void loadAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.d("GameInterstitialAd", "loadAdInternal()-> interstitial ad unit id is null");
            return;
        }
        markLoading();
        final Application application = GameCoreInitializer.get().application;
        // Creation and loading run in a task posted to the main-thread handler, so they happen
        // after this method returns.
        GameCoreInitializer.get().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // A new instance for each load; it replaces interstitialAd only when its own
                // listener gets onLoad, so a failed load never discards a ready ad.
                final TInterstitialAd hisavanaInterstitialAd = new TInterstitialAd(application, adUnitId);

                TAdRequestBody requestBody = new TAdRequestBody.AdRequestBodyBuild()
                        .setAdListener(new InterstitialListener(hisavanaInterstitialAd))
                        .build();

                hisavanaInterstitialAd.setRequestBody(requestBody);
                hisavanaInterstitialAd.loadAd();
            }
        });
    }

    private void showAd(boolean userWant, GameAdShowListener showListener) {
        // A request still pending from an earlier call counts as a user request, so it is not lost
        // by a call with userWant false.
        boolean userWant2 = userWant || this.showWhenLoaded;
        if (this.debugEnabled) {
            Log.d("GameInterstitialAd", "show()-> ");
        }
        // Any ready ad is shown whatever userWant is, so setShowListener also displays a ready ad.
        if (interstitialAd != null) {
            showWhenLoaded = false;
            interstitialAd.show(this.activity);
            return;
        }

        // Retries are cancelled first; a fresh load starts unless one is still in progress.
        cancelLoad();
        if (!isLoading()) {
            loadAd();
        }

        this.showWhenLoaded = userWant2;
        // These failure checks are independent: with an init error and no network, the listener
        // gets two onShowFailed calls, first the init code and then 2.
        if (showListener != null && initErrorCode != 0) {
            showListener.onShowFailed(initErrorCode, initErrorMessage);
        }
        if (this.debugEnabled) {
            Log.d("GameInterstitialAd", "Interstitial AD onShowFailed. code = " + initErrorCode + " message = " + initErrorMessage);
        }
        // When NetStateSync reports -1 (logged as lost network), the caller hears code 2, but the
        // pending flag set above stays in place for a later load.
        if (NetStateSync.getNetState() == -1) {
            if (this.debugEnabled) {
                Log.v("GameInterstitialAd", "show()-> load fail and current net is lost");
            }
            if (showListener != null) {
                showListener.onShowFailed(2, "network error");
            }
            if (this.debugEnabled) {
                Log.d("GameInterstitialAd", "Interstitial AD onShowFailed. code = 2 message = network error");
            }
            return;
        }

        // A listener attach with nothing pending fails with -3; a real request gets no callback
        // and waits for onLoad to show the ad.
        if (!userWant2) {
            if (showListener != null) {
                showListener.onShowFailed(-3, "not ready");
            }
            if (this.debugEnabled) {
                Log.d("GameInterstitialAd", "Interstitial AD onShowFailed. code = -3 message = not ready");
            }
        }
        this.showWhenLoaded = userWant2;
        if (this.debugEnabled) {
            Log.v("GameInterstitialAd", "show()-> load fail ! reload");
        }
    }

    private void showAdOnMainThread(final boolean userWant, final GameAdShowListener showListener) {
        // Runs showAd directly on the main looper's thread and posts it to AdInitializer's main
        // handler from any other thread.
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

    @Override
    public void loadAd(GameAdLoadListener listener) {
        // The listener is kept even on failure, and onClosed reuses it when it reloads after a
        // close.
        this.loadListener = listener;
        if (this.adUnitId == null || this.adUnitId.trim().length() == 0) {
            if (this.debugEnabled) {
                Log.d("GameInterstitialAd", "Hisavana Interstitial AD Unit Id is not Set!");
            }
            if (listener != null) {
                listener.onAdFailedToLoad(-1, "Hisavana Interstitial AD Unit Id is not Set!");
            }
            return;
        }

        // A load already in flight is not duplicated; this call returns without any callback.
        if (isLoading()) {
            return;
        }

        if (AdConfig.isPreloadEnabled()) {
            loadAd();

        } else {
            // With preloading off nothing is fetched here and the listener is told the ad loaded;
            // the real load starts from showAd.
            if (this.debugEnabled) {
                Log.d("GameInterstitialAd", "4510: Interstitial AD: delay load.");
            }
            listener.onAdLoaded();
        }
    }

    @Override
    protected void loadAd3() {
        loadAd();
    }

    @Override
    public void showAd(Activity activity, GameAdShowListener listener) {
        // Activity and listener are replaced on every call, so the ad shows on the latest caller's
        // activity and reports to its listener.
        this.activity = activity;
        this.showListener6 = listener;
        if (TextUtils.isEmpty(this.adUnitId)) {
            return;
        }
        // The request is counted before the activity check, so a call with a null activity is
        // still reported.
        this.statsReporter.showRequestEvent().report();
        if (activity == null) {
            return;
        }

        // Delay-load path: the ad is fetched now, behind a waiting dialog. For example, a load
        // taking 2500 ms shows at once, while one taking 3500 ms only keeps the ad ready for the
        // next show.
        if (!AdConfig.isReloadAfterClose() && interstitialAd == null) {
            if (this.debugEnabled) {
                Log.d("GameInterstitialAd", "4510: Interstitial AD: delay load begin.");
            }
            this.showWhenLoaded = true;
            this.loadStartTime = System.currentTimeMillis();

            loadAd();

            showWaitingDialog(activity);

        } else {
            showAdOnMainThread(true, listener);
        }
    }

    @Override
    public void setShowListener(GameAdShowListener showListener) {
        // Attaching a listener also attempts a show with userWant false: a ready ad is displayed,
        // and with nothing ready or pending the listener gets -3.
        this.showListener6 = showListener;
        showAdOnMainThread(false, this.showListener6);
    }

    public static class InterstitialBuilder {
        private final Activity activity;
        private boolean debugEnabled;

        public InterstitialBuilder(Activity activity) {
            this.activity = activity;
        }

        public InterstitialBuilder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        public HsInterstitialAd build() {
            return new HsInterstitialAd(this);
        }
    }

    /**
     * Non-static listener bound to one TInterstitialAd; it writes results back into the enclosing
     * instance's fields.
     */
    class InterstitialListener extends TAdListener {
        private final TInterstitialAd ad;

        public InterstitialListener(TInterstitialAd interstitialAd) {
            this.ad = interstitialAd;
        }


        @Override
        public void onLoad(int adType) {
            super.onLoad(adType);
            if (HsInterstitialAd.this.debugEnabled) {
                Log.d("GameInterstitialAd", "onLoad()-> user want show = " + HsInterstitialAd.this.showWhenLoaded);
            }
            // The loaded instance becomes current even when it is not shown now, so a later showAd
            // displays it.
            interstitialAd = this.ad;
            // Elapsed time since loadStartTime, which showAd's delay-load path stamps just before
            // loading.
            long loadTime = System.currentTimeMillis() - HsInterstitialAd.this.loadStartTime;
            if (HsInterstitialAd.this.showWhenLoaded && loadTime < 3000) {
                if (HsInterstitialAd.this.debugEnabled) {
                    Log.d("GameInterstitialAd", "4510: Interstitial AD onAdLoaded. load time is " + loadTime);
                }
                HsInterstitialAd.this.showWhenLoaded = false;
                HsInterstitialAd.this.showAdOnMainThread(true, HsInterstitialAd.this.showListener6);
            }

            HsInterstitialAd.this.dismissWaitingDialog();

            HsInterstitialAd.this.statsReporter.loadEvent(true).report();
            HsInterstitialAd.this.onLoaded();
        }

        @Override
        public void onError(TAdErrorCode errorCode) {
            HsInterstitialAd.this.statsReporter.loadEvent(false).report();
            int code = errorCode.getErrorCode();
            String msg = errorCode.getErrorMessage();
            if (HsInterstitialAd.this.debugEnabled) {
                Log.d("GameInterstitialAd", "onError()-> code = " + code + " , msg = " + msg);
            }
            // Dropping the pending request means a later successful load does not pop up an ad
            // without a new request.
            HsInterstitialAd.this.showWhenLoaded = false;

            HsInterstitialAd.this.dismissWaitingDialog();

            HsInterstitialAd.this.onLoadFailed(code, msg);
        }

        @Override
        public void onShow(int adType) {
            if (HsInterstitialAd.this.showListener6 != null) {
                HsInterstitialAd.this.showListener6.onShow();
            }
            HsInterstitialAd.this.statsReporter.showEvent(true).report();
            if (HsInterstitialAd.this.debugEnabled) {
                Log.d("GameInterstitialAd", "onAdShow()-> ");
            }

        }

        @Override
        public void onClicked(int adType) {
            HsInterstitialAd.this.statsReporter.clickEvent().report();
            if (HsInterstitialAd.this.showListener6 != null) {
                HsInterstitialAd.this.showListener6.onClick();
            }

        }

        @Override
        public void onClosed(int adType) {
            // Clearing the ad makes showAd treat it as not ready and lets the reload below fetch a
            // fresh one.
            interstitialAd = null;
            // With reload-after-close on, the next ad loads right away with the listener from the
            // last loadAd call; otherwise loading waits for the next showAd.
            if (AdConfig.isReloadAfterClose()) {
                HsInterstitialAd.this.loadAd(HsInterstitialAd.this.loadListener);
            }
            if (HsInterstitialAd.this.showListener6 != null) {
                HsInterstitialAd.this.showListener6.onClose();
            }
            HsInterstitialAd.this.statsReporter.closeEvent().report();
            if (HsInterstitialAd.this.debugEnabled) {
                Log.d("GameInterstitialAd", "onAdClosed()-> ");
            }
        }
    }
}
