/*
 * Wraps a Google Mobile Ads rewarded ad for one activity, creating a new underlying RewardedAd for
 * each load after the first: on close, and when a show finds nothing loaded and no load running.
 * The constructor checks the activity and the ad unit id, then creates and loads the first ad or
 * reports a failure code to the load callback. show2 and load2 reach showInternal on the main
 * thread. showInternal either shows a loaded ad with a per-show SDK callback, or records a pending
 * show, opens an AdProcessActivity process keyed by requestTimestamp and starts a load if none is
 * running. The loading flag, pendingShow and pendingDisplayCallback are shared between these paths
 * and the SDK callbacks.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.transsion.gamecore.netstate.NetStateSync;

/**
 * A wrapper of {@link RewardedAd} created with an {@link Activity}.
 * See {@link GameRewardedAdBuilder} for usage.
 */
public class GameRewardedAd implements GameAdDisplay {
    static final String TAG = "GameRewardedAd";
    /**
     * Evaluated once at class initialisation, which needs AdInitializer.get() to return an
     * instance by then.
     */
    static final boolean LOG_ENABLED = AdInitializer.get().debug || Log.isLoggable(TAG, Log.VERBOSE);

    /**
     * Not annotated, but null when the builder had no activity; rewardedAd is then null too, so
     * showInternal reports the stored failure code.
     */
    final Activity activity;
    /**
     * Replaced by every createAndLoad and left null when construction failed; every use checks for
     * null first.
     */
    private RewardedAd rewardedAd;
    /**
     * Kept so later reloads can build a new RewardedAd for the same unit; null when construction
     * failed.
     */
    private String adUnitId;
    /**
     * The builder callbacks are stored only when an ad unit id was found; on the failure paths the
     * load callback is called once from the constructor and then dropped.
     */
    private GameRewardedAdLoadCallback loadCallback;
    private GameRewardedAdCallback callback;
    /**
     * Holds a waiting show's callback until the ad loads, then the shown ad's callback; it gets
     * success on open and is cleared on reward, close, load failure or show failure.
     */
    private GameAdDisplayCallback pendingDisplayCallback;
    private volatile boolean pendingShow;
    /**
     * True from the start of a load until a load failure, a close or a show failure; a successful
     * load does not reset it, so it also covers the time a loaded ad waits to be shown.
     */
    private volatile boolean loading;
    /**
     * Set only when construction fails and read only while rewardedAd is null: ERROR_NO_AD_UNIT
     * (-2) or ERROR_ACTIVITY_DESTROYED (-1).
     */
    private int failureCode;
    /**
     * Zero while no AdProcessActivity process is open; otherwise the elapsedRealtime value given
     * to startProcess and later to finishProcess.
     */
    private long requestTimestamp;

    private GameRewardedAd(GameRewardedAdBuilder builder) {
        final Activity activity = builder.activity;
        final GameRewardedAdLoadCallback loadCallback = builder.loadCallback;
        final GameRewardedAdCallback callback = builder.callback;

        this.activity = activity;
        // An ad is built only for a live activity and an ad unit id that does not trim to length
        // 0.
        if (activity != null && !activity.isDestroyed()) {
            String realAdUnitId;
            if ((realAdUnitId = AdUnitIdProvider.getRewardedAdUnitId()) != null
                    && realAdUnitId.trim().length() != 0) {
                this.loadCallback = loadCallback;
                this.callback = callback;
                this.adUnitId = realAdUnitId;
                createAndLoad(activity, adUnitId);
            } else {
                // rewardedAd keeps its default null, so no later show or load will create one,
                // because showInternal returns before any reload.
                failureCode = AdErrorCodes.ERROR_NO_AD_UNIT;
                if (loadCallback != null) {
                    loadCallback.onRewardedAdFailedToLoad(AdErrorCodes.ERROR_NO_AD_UNIT);
                }
            }
        } else {
            rewardedAd = null;
            failureCode = AdErrorCodes.ERROR_ACTIVITY_DESTROYED;
            if (loadCallback != null) {
                loadCallback.onRewardedAdFailedToLoad(AdErrorCodes.ERROR_ACTIVITY_DESTROYED);
            }
        }
    }

    /**
     * Replaces the current ad object before loading. Callers must have loading false, since loadAd
     * skips the request while a load is marked as running and the new object would then stay
     * unloaded.
     */
    private void createAndLoad(Activity activity, String adUnitId) {
        rewardedAd = createRewardedAd(activity, adUnitId);
        loadAd();
    }

    private void loadAd() {
        if (rewardedAd == null) {
            return;
        }
        // Prevents overlapping requests; only a load failure, a close or a show failure clears the
        // flag.
        if (loading) {
            return;
        }
        loading = true;
        // A new SDK load callback for each request; it reads this wrapper's fields only when the
        // result arrives.
        RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                if (LOG_ENABLED) {
                    Log.v(TAG, "onRewardedAdLoaded()->  thread = " +
                            Thread.currentThread().getName() + " , user want show = " + pendingShow);
                }
                // The builder's load callback hears about the load before a pending show starts,
                // and loading stays true.
                if (GameRewardedAd.this.loadCallback != null) {
                    GameRewardedAd.this.loadCallback.onRewardedAdLoaded();
                }
                // pendingDisplayCallback is left in place and passed to show2, whose loaded branch
                // stores it again for the per-show callback; show2 posts through dispatchShow when
                // it is not on the main thread.
                if (pendingShow) {
                    pendingShow = false;
                    show2(pendingDisplayCallback);
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                if (LOG_ENABLED) {
                    Log.v(TAG, "onRewardedAdFailedToLoad()-> reason = " + errorCode +
                            " thread = " + Thread.currentThread().getName());
                }
                // Clearing loading lets the next show2 or load2 create a new ad and retry, and
                // dropping the pending flag keeps a later successful load from showing unasked.
                loading = false;
                pendingShow = false;
                if (requestTimestamp > 0) {
                    AdProcessActivity.finishProcess(requestTimestamp);
                    requestTimestamp = 0;
                }
                // Taken and cleared before use, so the waiting caller gets the SDK error code once
                // and later events cannot reach it.
                GameAdDisplayCallback callback = pendingDisplayCallback;
                pendingDisplayCallback = null;
                if (callback != null) {
                    callback.failure(errorCode);
                }
                if (GameRewardedAd.this.loadCallback != null) {
                    GameRewardedAd.this.loadCallback.onRewardedAdFailedToLoad(errorCode);
                }
            }
        };
        // A default request on each load; the test-device check below only logs.
        AdRequest request = new AdRequest.Builder().build();
        if (GameRewardedAd.LOG_ENABLED) {
            Log.d(TAG, "loadAdInternal()-> isTestDevice = " +
                    request.isTestDevice(AdInitializer.get().context));
        }
        rewardedAd.loadAd(request, loadCallback);
    }

    /**
     * Logs the id and builds an ad bound to the activity; loading is a separate step.
     */
    private RewardedAd createRewardedAd(Activity activity, @NonNull String adUnitId) {
        if (GameRewardedAd.LOG_ENABLED) {
            Log.v(TAG, "setAdUnitId()-> adUnitId = " + adUnitId);
        }
        return new RewardedAd(activity, adUnitId);
    }

    /**
     * Keeps every showInternal run, with its state changes and callbacks, on the main thread;
     * posted calls run in posting order.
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

    /**
     * Show Ad in main thread.
     */
    private void showInternal(boolean userWantsShow, @Nullable GameAdDisplayCallback callback) {
        // An earlier pending show survives a load2: pendingShow true and userWantsShow false still
        // give true.
        boolean userWantsShow0 = pendingShow || userWantsShow;
        // No ad object means construction failed; the recorded code goes to the callback and
        // nothing is loaded.
        if (rewardedAd == null) {
            pendingShow = userWantsShow0;
            if (callback != null) {
                callback.failure(failureCode);
            }
            return;
        }

        boolean isLoaded = rewardedAd.isLoaded();
        if (LOG_ENABLED) {
            Log.v(TAG, "show()-> loaded = " + isLoaded + " , pre user want show = " + pendingShow);
        }
        if (activity == null || !isLoaded) {
            if (activity == null) {
                if (callback != null) {
                    callback.failure(AdErrorCodes.ERROR_ACTIVITY_DESTROYED);
                }
                return;
            }
            // With no load marked running and getNetState returning -1, the call fails with
            // ERROR_NETWORK_LOST and leaves the pending show, the stored callback and any waiting
            // process untouched.
            if (!loading && NetStateSync.getNetState() == -1) {
                /*
                 * If ad is loading,we cannot conclude ad has been failed to load
                 * before the event 'onRewardedAdFailedToLoad' is called.
                 */
                if (LOG_ENABLED) {
                    Log.v(TAG, "show()-> load fail and current net is lost");
                }
                if (callback != null) {
                    callback.failure(AdErrorCodes.ERROR_NETWORK_LOST);
                }
                return;
            }
            // A new show closes the previous waiting process and fails its stored callback with
            // ERROR_NOT_SHOWN, unless it is the same callback, then opens a fresh process under a
            // new timestamp.
            if (userWantsShow) {
                if (requestTimestamp > 0) {
                    AdProcessActivity.finishProcess(requestTimestamp);
                }
                GameAdDisplayCallback previous = pendingDisplayCallback;
                if (previous != null && previous != callback) {
                    previous.failure(AdErrorCodes.ERROR_NOT_SHOWN);
                }
                requestTimestamp = SystemClock.elapsedRealtime();
                AdProcessActivity.startProcess(activity, requestTimestamp);
                pendingDisplayCallback = callback;
            } else {
                // A load keeps the callback of a waiting show, otherwise drops any stored
                // callback, and reports ERROR_NOT_SHOWN.
                if (!userWantsShow0) {
                    pendingDisplayCallback = null;
                }
                if (callback != null) {
                    callback.failure(AdErrorCodes.ERROR_NOT_SHOWN);
                }
            }
            // Stored on both branches: load2 on an idle wrapper stores false, while show2 stores
            // true until a load result or a loaded show clears it.
            pendingShow = userWantsShow0;
            // Only an idle wrapper gets a new ad object and load; while loading is true the
            // pending show waits for onRewardedAdLoaded or onRewardedAdFailedToLoad.
            if (!loading) {
                if (LOG_ENABLED) {
                    Log.v(TAG, "show()-> load fail ! reload");
                }
                createAndLoad(activity, adUnitId);
            }
            return;
        }

        // Loaded path: the pending flag is cleared and this call's callback becomes the one the
        // show events report to.
        pendingShow = false;
        pendingDisplayCallback = callback;

        // A new SDK callback for each show; it reads pendingDisplayCallback as each event fires,
        // so it reports to whichever caller is stored at that moment.
        RewardedAdCallback rewardedCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                if (GameRewardedAd.LOG_ENABLED) {
                    Log.v(TAG, "onRewardedAdOpened()-> ");
                }
                // Success is reported when the ad opens, and the callback stays stored so the
                // reward can still reach it.
                GameAdDisplayCallback callback = pendingDisplayCallback;
                if (callback != null) {
                    callback.successful();
                }
                if (GameRewardedAd.this.callback != null) {
                    GameRewardedAd.this.callback.onRewardedAdOpened();
                }
            }

            @Override
            public void onRewardedAdClosed() {
                if (GameRewardedAd.LOG_ENABLED) {
                    Log.v(TAG, "onRewardedAdClosed()-> ");
                }
                if (GameRewardedAd.this.callback != null) {
                    GameRewardedAd.this.callback.onRewardedAdClosed();
                }
                // Resets loading so createAndLoad can start the next ad, drops the stored
                // callback, and reloads only while the activity is alive; the activity is non-null
                // here because an ad object exists.
                loading = false;
                pendingDisplayCallback = null;
                if (!activity.isDestroyed()) {
                    createAndLoad(activity, adUnitId);
                }
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                if (GameRewardedAd.LOG_ENABLED) {
                    Log.v(TAG, "onUserEarnedReward()-> ");
                }
                // Cleared at the reward, so the close that follows does not touch it; the display
                // callback and the builder callback get the same wrapped item.
                GameAdDisplayCallback callback = pendingDisplayCallback;
                pendingDisplayCallback = null;
                GameRewardItem gameRewardItem = new RewardItemWrapper(rewardItem);
                if (callback != null) {
                    callback.userEarnedReward(gameRewardItem);
                }
                if (GameRewardedAd.this.callback != null) {
                    GameRewardedAd.this.callback.onUserEarnedReward(gameRewardItem);
                }
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                if (LOG_ENABLED) {
                    Log.v(TAG, "onRewardedAdFailedToShow()-> reason = " + errorCode);
                }
                // Clearing loading makes the next show2 or load2 build and load a new ad; no
                // reload starts here.
                loading = false;
                GameAdDisplayCallback callback = pendingDisplayCallback;
                pendingDisplayCallback = null;
                if (callback != null) {
                    callback.failure(errorCode);
                }
                if (GameRewardedAd.this.callback != null) {
                    GameRewardedAd.this.callback.onRewardedAdFailedToShow(errorCode);
                }
            }
        };
        // Any waiting process is closed just before the ad is shown.
        if (requestTimestamp > 0) {
            AdProcessActivity.finishProcess(requestTimestamp);
            requestTimestamp = 0;
        }
        rewardedAd.show(activity, rewardedCallback);
    }

    /**
     * Has no activity check of its own: with no activity rewardedAd is null, so the callback gets
     * the stored code, ERROR_ACTIVITY_DESTROYED.
     */
    @Override
    public void show2(@Nullable GameAdDisplayCallback callback) {
        final boolean userWantsShow = true;
        dispatchShow(userWantsShow, callback);
    }

    @Override
    public void load2(@Nullable GameAdDisplayCallback callback) {
        // Shows the ad if it is loaded; otherwise it reports ERROR_NOT_SHOWN and starts a load if
        // none is running, keeping any pending show.
        final boolean userWantsShow = false;
        dispatchShow(userWantsShow, callback);
    }

    /**
     * Does nothing: the ad object, the callbacks and any pending state stay held.
     */
    @Override
    public void release() {
    }

    /**
     * Builder class for creating {@link GameRewardedAd} objects.<br><br>
     * <pre class="prettyprint">
     * GameRewardedAd mGameRewardedAd = new GameRewardedAd.GameRewardedAdBuilder(this)
     *                 .setLoadCallback(new GameRewardedAdLoadCallback() {
     *
     *                     &#064;Override
     *                     public void onRewardedAdLoaded() {
     *                     }
     *
     *                     &#064;Override
     *                     public void onRewardedAdFailedToLoad(int errorCode) {
     *                     }
     *
     *                 })
     *                 .setCallback(new GameRewardedAdCallback() {
     *
     *                     &#064;Override
     *                     public void onRewardedAdOpened() {
     *                     }
     *
     *                     &#064;Override
     *                     public void onRewardedAdClosed() {
     *                     }
     *
     *                     &#064;Override
     *                     public void onUserEarnedReward(GameRewardItem rewardItem) {
     *                     }
     *
     *                     &#064;Override
     *                     public void onRewardedAdFailedToShow(int errorCode) {
     *                     }
     *
     *                 })
     *                 .build4();
     * </pre>
     */
    public static class GameRewardedAdBuilder {
        /**
         * May be null; the callbacks below are optional and must be set before build4, which hands
         * them to the constructor once.
         */
        @Nullable
        private final Activity activity;
        private GameRewardedAdLoadCallback loadCallback;
        private GameRewardedAdCallback callback;

        /**
         * Creates an GameRewardedAdBuilder with a {@link Activity}.
         */
        public GameRewardedAdBuilder(@Nullable Activity activity) {
            this.activity = activity;
        }

        public GameRewardedAdBuilder setLoadCallback(GameRewardedAdLoadCallback loadCallback) {
            this.loadCallback = loadCallback;
            return this;
        }

        public GameRewardedAdBuilder setCallback(GameRewardedAdCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Creates an {@link GameRewardedAd} with the arguments supplied to this builder.
         */
        public GameRewardedAd build4() {
            // The constructor starts the first load, or calls the load callback with a failure,
            // before this returns.
            return new GameRewardedAd(this);
        }
    }

    /**
     * Adapts the SDK reward item to GameRewardItem by delegating both getters, so callbacks
     * receive only the GameRewardItem type.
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
}
