/*
 * Wraps a Google Mobile Ads interstitial ad for one activity. The builder's constructor checks the
 * activity and the ad unit id, then either creates the ad, attaches a listener and starts loading,
 * or records a failure code and tells the listener. show2 and load2 both go through dispatchShow
 * to showInternal on the main thread. showInternal shows a loaded ad, or else stores a pending
 * show and its callback, opens an AdProcessActivity process keyed by requestTimestamp and reloads.
 * The listener completes a pending show on load, fails it on a load error, and starts the next
 * load once the ad closes.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.transsion.gamecore.netstate.NetStateSync;

/**
 * A wrapper of {@link InterstitialAd} created with an {@link Activity}.
 */
public class GameInterstitialAd implements GameAdDisplay {
    static final String TAG = "GameInterstitialAd";
    /**
     * Read once when the class is initialised, so AdInitializer.get() must already return an
     * instance by then; later changes to its debug flag are not seen.
     */
    static final boolean LOG_ENABLED = AdInitializer.get().debug || Log.isLoggable(TAG, Log.VERBOSE);

    /**
     * May be null; show2 then returns without calling its callback, while load2 reports the stored
     * failure code.
     */
    @Nullable
    final Activity activity;
    /**
     * Null when the activity was missing or destroyed or no ad unit id was found; every path that
     * uses it checks for null first.
     */
    private final InterstitialAd interstitialAd;
    /**
     * Set only on the constructor paths that leave interstitialAd null and read only while it is
     * null, so callers receive ERROR_ACTIVITY_DESTROYED (-1) or ERROR_NO_AD_UNIT (-2).
     */
    private int failureCode;
    /**
     * Zero means no AdProcessActivity process is open; otherwise it holds the elapsedRealtime
     * value given to startProcess, which must be passed again to finishProcess.
     */
    private long requestTimestamp;
    /**
     * Set when the user wants to show the ad before it has been loaded.
     */
    private volatile boolean pendingShow;
    /**
     * Callback of a show waiting for a load: handed to show2 when the ad loads, failed with the
     * SDK error code when loading fails, and failed with ERROR_NOT_SHOWN when a newer show
     * replaces it.
     */
    private GameAdDisplayCallback pendingCallback;

    private GameInterstitialAd(GameInterstitialAdBuilder builder) {
        final Activity activity = builder.activity;
        final GameAdListener adListener = builder.listener;
        this.activity = activity;
        // A destroyed activity gets no ad object, and the failure reaches the listener before
        // build3 returns.
        if (activity != null && !activity.isDestroyed()) {
            String realAdUnitId;
            // A null, empty or whitespace-only id counts as missing, because trimming leaves
            // length 0.
            if ((realAdUnitId = AdUnitIdProvider.getInterstitialAdUnitId()) != null
                    && realAdUnitId.trim().length() != 0) {
                interstitialAd = new InterstitialAd(activity);
                interstitialAd.setAdUnitId(realAdUnitId);
                if (LOG_ENABLED) {
                    Log.v(TAG, "setAdUnitId()-> adUnitId = " + realAdUnitId);
                }
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        if (LOG_ENABLED) {
                            Log.v(TAG, "onAdLoaded()-> ");
                        }
                        //We should show ad immediately if user want show before ad has been loaded
                        if (pendingShow) {
                            pendingShow = false;
                            GameAdDisplayCallback callback = pendingCallback;
                            pendingCallback = null;
                            show2(callback);
                        }
                        GameAdListener listener;
                        if ((listener = adListener) != null) {
                            listener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (LOG_ENABLED) {
                            Log.v(TAG, "onAdFailedToLoad()-> reason = " + errorCode);
                        }
                        //If ad load failed we should remove show flag to avoid show ad when the
                        //future ad has been loaded.
                        pendingShow = false;
                        // Closes the waiting process opened by a show and resets the timestamp so
                        // no later path closes it again.
                        if (requestTimestamp > 0) {
                            AdProcessActivity.finishProcess(requestTimestamp);
                            requestTimestamp = 0;
                        }

                        // Taken and cleared before use, so the waiting caller gets the SDK error
                        // code and later load events cannot reach it.
                        GameAdDisplayCallback callback = pendingCallback;
                        pendingCallback = null;
                        if (callback != null) {
                            callback.failure(errorCode);
                        }

                        GameAdListener listener;
                        if ((listener = adListener) != null) {
                            listener.onAdFailedToLoad(errorCode);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        if (LOG_ENABLED) {
                            Log.v(TAG, "onAdOpened()-> ");
                        }
                        GameAdListener listener;
                        if ((listener = adListener) != null) {
                            listener.onAdOpened();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        if (LOG_ENABLED) {
                            Log.v(TAG, "onAdClicked()-> ");
                        }
                        GameAdListener listener;
                        if ((listener = adListener) != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        if (LOG_ENABLED) {
                            Log.v(TAG, "onAdLeftApplication()-> ");
                        }
                        GameAdListener listener;
                        if ((listener = adListener) != null) {
                            listener.onAdLeftApplication();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        if (LOG_ENABLED) {
                            Log.v(TAG, "onAdClosed()-> ");
                        }
                        GameAdListener listener;
                        if ((listener = adListener) != null) {
                            listener.onAdClosed();
                        }
                        // Starts loading the next ad as soon as one closes, so a later show2 can
                        // find it already loaded.
                        loadAd();
                    }

                    @Override
                    public void onAdImpression() {
                        if (LOG_ENABLED) {
                            Log.v(TAG, "onAdImpression()-> ");
                        }
                        GameAdListener listener;
                        if ((listener = adListener) != null) {
                            listener.onAdImpression();
                        }
                    }

                });
                // Loading begins during construction, so the listener may hear onAdLoaded before
                // any show2 call.
                loadAd();
            } else {
                // No ad unit: the ad stays null, the listener hears the failure synchronously, and
                // no later call will load anything because loadAd returns on null.
                interstitialAd = null;
                failureCode = AdErrorCodes.ERROR_NO_AD_UNIT;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdErrorCodes.ERROR_NO_AD_UNIT);
                }
            }
        } else {
            interstitialAd = null;
            failureCode = AdErrorCodes.ERROR_ACTIVITY_DESTROYED;
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdErrorCodes.ERROR_ACTIVITY_DESTROYED);
            }
        }
    }

    /**
     * Sends a fresh default AdRequest on each call without checking isLoading, so showInternal
     * checks it before calling.
     */
    private void loadAd() {
        if (interstitialAd == null) {
            return;
        }
        AdRequest request = new AdRequest.Builder().build();
        // Only logs whether this device is registered as a test device; the request is not
        // changed.
        if (GameInterstitialAd.LOG_ENABLED) {
            Log.d(TAG, "loadAdInternal()-> isTestDevice = " +
                    request.isTestDevice(AdInitializer.get().context));
        }
        interstitialAd.loadAd(request);
    }

    /**
     * Show Ad in main thread.
     */
    private void showInternal(boolean userWantsShow, @Nullable GameAdDisplayCallback callback) {
        // Merges an earlier pending show with this call, so show2 while loading followed by load2
        // still leaves the show waiting.
        final boolean userWantShow = pendingShow || userWantsShow;
        if (interstitialAd == null) {
            // Without an ad object the failure recorded at construction goes straight to the
            // callback.
            pendingShow = userWantShow;
            if (callback != null) {
                callback.failure(failureCode);
            }
            return;
        }

        boolean loaded = interstitialAd.isLoaded();
        if (LOG_ENABLED) {
            Log.v(TAG, "show()-> loaded = " + loaded + " , pre user want show = " + pendingShow);
        }

        // A loaded ad is shown at once: the pending flag is cleared, any waiting process is
        // closed, and success is reported right after show() returns rather than on an ad event.
        if (loaded) {
            pendingShow = false;
            if (requestTimestamp > 0) {
                AdProcessActivity.finishProcess(requestTimestamp);
                requestTimestamp = 0;
            }
            interstitialAd.show();
            if (callback != null) {
                callback.successful();
            }
        } else {
            // Read once and reused below, both for the network check and to decide whether to
            // start another load.
            boolean loading = interstitialAd.isLoading();
            // With no load running and getNetState returning -1, the call fails with
            // ERROR_NETWORK_LOST and leaves pendingShow, pendingCallback and any waiting process
            // untouched, without reloading.
            if (!loading && NetStateSync.getNetState() == -1) {
                /*
                 * If ad is loading,we cannot conclude ad has been failed to load
                 * before the event 'onAdFailedToLoad' is called.
                 */
                if (LOG_ENABLED) {
                    Log.v(TAG, "show()-> load fail and current net is lost");
                }
                if (callback != null) {
                    callback.failure(AdErrorCodes.ERROR_NETWORK_LOST);
                }
                return;
            }

            if (userWantsShow) {
                // The same timestamp is later passed to finishProcess to close this waiting
                // screen. A waiting screen of an earlier show is closed and its caller told.
                if (requestTimestamp > 0) {
                    AdProcessActivity.finishProcess(requestTimestamp);
                }
                // The identity check keeps a callback passed to show2 twice from being failed and
                // then stored again as the pending one.
                if (pendingCallback != null && pendingCallback != callback) {
                    pendingCallback.failure(AdErrorCodes.ERROR_NOT_SHOWN);
                }
                // elapsedRealtime counts milliseconds since boot, so the field reads as an open
                // process until a finish path resets it to 0.
                requestTimestamp = SystemClock.elapsedRealtime();
                pendingCallback = callback;
                // The activity is non-null here, since show2 returns early without one and an ad
                // object only exists for a live activity.
                AdProcessActivity.startProcess(activity, requestTimestamp);
            } else {
                // A load keeps the callback of a waiting show, otherwise drops any stored
                // callback, and reports ERROR_NOT_SHOWN, while loading goes on.
                if (!userWantShow) {
                    pendingCallback = null;
                }
                if (callback != null) {
                    callback.failure(AdErrorCodes.ERROR_NOT_SHOWN);
                }
            }
            // Stored on both branches: load2 on an idle wrapper stores false, while show2 stores
            // true until a load, a load failure or a loaded show clears it.
            pendingShow = userWantShow;

            // A running load will end in onAdLoaded or onAdFailedToLoad and settle the pending
            // show; only an idle ad gets a new request, for example after an earlier load failed.
            if (!loading) {
                if (LOG_ENABLED) {
                    Log.v(TAG, "show()-> load fail ! reload");
                }
                loadAd();
            }
        }
    }

    /**
     * Runs showInternal directly on the main thread or posts it to the main handler, so its state
     * changes and callbacks all happen on the main thread, and posted calls run in posting order.
     */
    private void dispatchShow(final boolean userWantsShow,
            @Nullable final GameAdDisplayCallback callback) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showInternal(userWantsShow, callback);
        } else {
            AdInitializer.get().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showInternal(userWantsShow, callback);
                }
            });
        }
    }

    @Override
    public void show2(@Nullable GameAdDisplayCallback callback) {
        // A wrapper built without an activity ignores show2 entirely, and the callback is never
        // invoked.
        if (activity == null) {
            return;
        }
        final boolean userWantsShow = true;
        dispatchShow(userWantsShow, callback);
    }

    /**
     * Takes the same path as show2: a loaded ad is still shown right away, otherwise the callback
     * gets ERROR_NOT_SHOWN while loading goes on.
     */
    @Override
    public void load2(@Nullable GameAdDisplayCallback callback) {
        final boolean userWantsShow = false;
        dispatchShow(userWantsShow, callback);
    }

    /**
     * Does nothing: the ad object, the listener and any pending callback stay held.
     */
    @Override
    public void release() {
    }

    /**
     * Builder class for creating {@link GameInterstitialAd} objects.
     */
    public static class GameInterstitialAdBuilder {
        /**
         * May be null; a null or destroyed activity yields a wrapper with no ad, whose load2
         * reports ERROR_ACTIVITY_DESTROYED.
         */
        @Nullable
        private final Activity activity;
        private GameAdListener listener;

        /**
         * Creates an GameInterstitialAdBuilder with a {@link Activity}.
         */
        public GameInterstitialAdBuilder(@Nullable Activity activity) {
            this.activity = activity;
        }

        /**
         * Optional, but it must be set before build3, because the constructor reads it once and
         * may call it immediately.
         */
        public GameInterstitialAdBuilder setListener(GameAdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Creates an {@link GameInterstitialAd} with the arguments supplied to this builder.
         */
        public GameInterstitialAd build3() {
            // Constructing the wrapper starts the first load, or reports a failure to the
            // listener, before this returns.
            return new GameInterstitialAd(this);
        }

    }
}
