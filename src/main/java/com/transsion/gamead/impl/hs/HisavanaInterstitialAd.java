/*
 * Wraps a Hisavana TInterstitialAd for one Activity, with loading, showing and reloading handled
 * by this class instead of a shared base flow. The constructor checks the activity and the log
 * URL, and the URL becomes the ad unit id. loadAd runs its guards and calls loadInternal, which
 * posts an HsLoadTask to the main thread. That task builds the SDK ad with a HisavanaAdListener,
 * whose onLoad publishes the ad into interstitialAd and may show it at once. setShowListener
 * triggers showInternal through showOnMainThread, and the listener callbacks and show path share
 * interstitialAd, showWhenLoaded, loadStartTime and tracker.
 */
package com.transsion.gamead.impl.hs;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.interfacz.TAdListener;
import com.hisavana.mediation.ad.TInterstitialAd;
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

public class HisavanaInterstitialAd extends AdLoadBase implements InterstitialShowApi {

    /**
     * Bound to the one TInterstitialAd its request created, so the outer field is only replaced
     * once that request actually succeeds; a failed request leaves any earlier ad in place.
     */
    class HisavanaAdListener extends TAdListener {

        private final TInterstitialAd interstitialAd;

        public HisavanaAdListener(TInterstitialAd interstitialAd) {
            super();
            this.interstitialAd = interstitialAd;
        }

        @Override
        public void onLoad() {
            super.onLoad();
            AdLog.verbose("GAD_Interstitial", "On internal ad was loaded by hs.");
            if (debugEnabled) {
                Log.d("GameInterstitialAd", "onLoad()-> user want show = " + showWhenLoaded);
            }

            // Publishing the ad here is what lets showInternal find it; until now interstitialAd
            // is null or the previous ad.
            HisavanaInterstitialAd.this.interstitialAd = interstitialAd;

            // Auto-show only if the show was requested and the load took under three seconds: a
            // load started at t=0 and finished at 2500 ms shows, one finishing at 3500 ms does
            // not, and the flag then stays set.
            final long time = System.currentTimeMillis() - loadStartTime;
            if (showWhenLoaded && (time < 3 * 1000)) {
                if (debugEnabled) {
                    Log.d("GameInterstitialAd", "4510: Interstitial AD onAdLoaded. load time is " + time);
                }
                // Cleared before showing so a later onLoad cannot show a second time for the same
                // request.
                showWhenLoaded = false;
                showOnMainThread(true, interstitialShowListener);
            }

            tracker.setLoadResult(true).track();
            onLoadSuccess();
        }

        @Override
        public void onError(TAdErrorCode code) {
            // Failure also drops any pending show request, so a later successful load will not pop
            // an ad unexpectedly.
            tracker.setLoadResult(false).track();
            final int errorCode = code.getErrorCode();
            final String errorMessage = code.getErrorMessage();
            if (debugEnabled) {
                Log.d("GameInterstitialAd", "onError()-> code = " + errorCode + " , msg = " + errorMessage);
            }

            AdLog.error("GAD_Interstitial", "On interstitial ad error by hs, the code = " + errorCode + ",the message = " + errorMessage);

            showWhenLoaded = false;

            onSourceLoadFailed(errorCode, errorMessage, "Hs internal error.");
        }

        @Override
        public void onShow(int adSourceId) {
            AdLog.verbose("GAD_Interstitial", "On interstitial ad was show by hs.");
            if (interstitialShowListener != null) {
                interstitialShowListener.onShow();
            }
            tracker.setShowResult(true).track();
            if (debugEnabled) {
                Log.d("GameInterstitialAd", "onAdShow()-> ");
            }
        }

        //这个是点击
        @Override
        public void onClicked(int adSourceId) {
            AdLog.verbose("GAD_Interstitial", "On interstitial ad was click by hs.");
            tracker.setClick().track();
            if (interstitialShowListener != null) {
                interstitialShowListener.onClick();
            }
        }

        //这个是关掉
        @Override
        public void onClosed(int adSourceId) {
            AdLog.verbose("GAD_Interstitial", "On interstitial ad was close by hs.");

            // Dropping the shown ad forces the next showInternal down the reload path; with
            // preload on, a reload starts now with the listener last passed to loadAd.
            HisavanaInterstitialAd.this.interstitialAd = null;

            if (AdConfigHelper.canInterstitialPreload()) {
                loadAd(loadListener);
            }
            if (interstitialShowListener != null) {
                interstitialShowListener.onClose();
            }
            tracker.setClose().track();
            if (debugEnabled) {
                Log.d("GameInterstitialAd", "onAdClosed()-> ");
            }
        }
    }

    /**
     * Collects the activity and debug flag; build() hands itself to the private constructor, which
     * does all validation.
     */
    public static class HisavanaInterstitialAdBuilder {

        private final Activity activity;
        private boolean debugEnabled;

        public HisavanaInterstitialAdBuilder(Activity activity) {
            this.activity = activity;
        }

        public HisavanaInterstitialAdBuilder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        public HisavanaInterstitialAd build() {
            return new HisavanaInterstitialAd(this);
        }
    }

    Activity activity;

    GameAdShowListener interstitialShowListener;
    /**
     * Volatile because these are written by SDK callbacks and by load/show calls that may run on
     * different threads.
     */
    private volatile boolean showWhenLoaded;
    private volatile long loadStartTime;
    final String adUnitId;
    private TInterstitialAd interstitialAd;
    /**
     * Set only when construction fails (-1 or -2) and reported by showInternal when no unit id
     * exists.
     */
    private int errorCode;
    private String errorMessage;
    private final boolean debugEnabled;
    InterstitialAdReporter tracker;

    /**
     * Two early exits leave adUnitId null: -1 for a null or destroyed activity, -2 for a blank log
     * URL. tracker stays null then, but loadAd and loadInternal stop on the empty unit id before
     * any tracker use.
     */
    private HisavanaInterstitialAd(HisavanaInterstitialAdBuilder builder) {
        super("GameInterstitialAd");
        this.debugEnabled = builder.debugEnabled;
        this.activity = builder.activity;
        if ((activity == null) || activity.isDestroyed()) {
            this.errorCode = -1;
            this.errorMessage = "activity is null or destroyed";
            this.adUnitId = null;
            this.interstitialAd = null;
            return;
        }
        final String logUrl = AdUtils.getLogUrl();
        if (logUrl == null || logUrl.trim().length() == 0) {
            this.errorCode = -2;
            this.errorMessage = "no place id.";
            this.adUnitId = null;
            this.interstitialAd = null;
            return;
        }
        adUnitId = logUrl;
        tracker = new InterstitialAdReporter(logUrl);
        if (debugEnabled) {
            Log.v("GameInterstitialAd", "setAdUnitId()-> adUnitId = " + logUrl);
        }
        AdLog.verbose("GAD_Interstitial", "Internal ad unit is " + logUrl + "for hs.");
    }

    /**
     * markLoading runs before the post, so a second loadAd arriving before the task runs sees the
     * loading state and returns.
     */
    private void loadInternal() {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.w("GameInterstitialAd", "loadAdInternal()-> interstitial ad unit id is null");
            AdLog.warn("GAD_Interstitial", "Internal ad unit is not set by hs!");
            return;
        }

        markLoading();
        // Start time is taken here, not when the task runs, so the three-second window in onLoad
        // includes the wait in the handler queue.
        loadStartTime = System.currentTimeMillis();
        final Application application = GameCoreInitializer.get().application;

        GameCoreInitializer.get().mainThreadHandler.post(new HsLoadTask(this, application));
    }

    /**
     * Runs showInternal directly when already on the main looper's thread, otherwise posts it to
     * AdInitializer's handler.
     */
    private void showOnMainThread(final boolean show, final GameAdShowListener listener) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showInternal(show, listener);
        } else {
            AdInitializer.get().handler.post(new Runnable() {
                @Override
                public void run() {
                    showInternal(show, listener);
                }
            });
        }
    }

    private void showInternal(final boolean show, final GameAdShowListener listener) {
        // A pending request from an earlier call counts as a show request too, so the flag
        // survives a call made with show=false.
        final boolean wantsShow = (show || showWhenLoaded);
        if (debugEnabled) {
            Log.d("GameInterstitialAd", "show()-> ");
        }
        // No ad yet: start a reload and remember whether to show on arrival. Without a unit id the
        // listener gets the stored error, otherwise the network or not-ready reason.
        if (interstitialAd == null) {
            AdLog.debug("GAD_Interstitial", "Retry load interstitial ad by hs. ");
            // Any scheduled retry is cancelled first, since loadAd returns early while loading or
            // retrying.
            cancelRetry();
            loadAd(loadListener);
            showWhenLoaded = wantsShow;
            if (TextUtils.isEmpty(adUnitId)) {
                if (listener != null) {
                    listener.onShowFailed(errorCode, errorMessage);
                }
                if (debugEnabled) {
                    Log.d("GameInterstitialAd", "Interstitial AD onShowFailed. code = " + errorCode + " message = " + errorMessage);
                }
                return;
            }
            // A net state of -1 is reported as code 2 "network error"; the reload above has
            // already been requested either way.
            if (NetStateSync.getNetState() == -1) {
                if (debugEnabled) {
                    Log.v("GameInterstitialAd", "show()-> load fail and current net is lost");
                }
                if (listener != null) {
                    listener.onShowFailed(2, "network error");
                }
                if (debugEnabled) {
                    Log.d("GameInterstitialAd", "Interstitial AD onShowFailed. code = 2 message = network error");
                }
            } else {
                // With a show wanted, no failure is reported: the caller waits for onLoad to show
                // the ad if it arrives within three seconds.
                if (!wantsShow) {
                    if (listener != null) {
                        listener.onShowFailed(-3, "not ready");
                    }
                    if (debugEnabled) {
                        Log.d("GameInterstitialAd", "Interstitial AD onShowFailed. code = -3 message = not ready");
                    }
                }
                showWhenLoaded = wantsShow;
                if (debugEnabled) {
                    Log.v("GameInterstitialAd", "show()-> load fail ! reload");
                }
            }
            return;
        }
        // An SDK object with no ad is discarded so the next call reloads instead of failing the
        // same way.
        if (!interstitialAd.hasAd()) {
            AdLog.error("GAD_Interstitial", "Interstitial ad is not ready.");
            interstitialAd = null;
            listener.onShowFailed(-3, "Interstitial ad is not ready, you should call load first or wait to loaded.");
            return;
        }

        AdLog.verbose("GAD_Interstitial", "Call show interstitial ad by hs.");
        // Clearing before show keeps a later onLoad from showing again.
        showWhenLoaded = false;
        interstitialAd.show(activity);
    }

    /**
     * The listener is stored on every call, including failing ones, because onClosed reuses it for
     * the preload reload. Checks run in order: unit id, load in progress, preload allowed. With
     * preload off, the listener gets onAdLoaded without any request being made.
     */
    public void loadAd(GameAdLoadListener loadListener) {
        this.loadListener = loadListener;
        AdLog.verbose("GAD_Interstitial", "Call load internal.");
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            if (debugEnabled) {
                Log.d("GameInterstitialAd", "Hisavana Interstitial AD Unit Id is not Set!");
            }
            loadListener.onAdFailedToLoad(-1, "Hisavana Interstitial AD Unit Id is not Set!");
            return;
        }
        if (isLoadingOrRetrying()) {
            AdLog.warn("GAD_Interstitial", "Load Interstitial is working by hisavana");
            return;
        }
        if (!AdConfigHelper.canInterstitialPreload()) {
            if (debugEnabled) {
                Log.d("GameInterstitialAd", "4510: Interstitial AD: delay load.");
            }
            AdLog.debug("GAD_Interstitial", "Interstitial ad is load by hs.");
            loadListener.onAdLoaded();
            return;
        }
        loadInternal();
    }

    @Override
    public void setShowListener(GameAdShowListener showListener) {
        this.interstitialShowListener = showListener;
        showOnMainThread(false, showListener);
    }

    @Override
    protected void startLoad() {
        loadInternal();
    }
}
