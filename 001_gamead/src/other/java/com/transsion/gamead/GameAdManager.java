/*
 * Holds the interstitial load logic, the checks run before a load or show, the analytics for those
 * checks, and native ad closing. Callers run checkPreconditions first; each failed check is
 * reported to any non-null listener with a negative code and tracked as an event. load picks a
 * listener wrapper from the network state, ad readiness and the static loadState, and those
 * wrappers then update loadState. AdAction objects such as InterstitialShowTask reach the shared
 * instance through dispatch.
 */
package com.transsion.gamead;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.proguard.AdEventBuilder;
import com.transsion.gamead.proguard.AdProviderFactory;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.InterstitialAdBase;
import com.transsion.gamead.proguard.InterstitialParams;
import com.transsion.gamead.proguard.RewardEvent;
import com.transsion.gamead.proguard.RewardInterstitialEvent;
import com.transsion.gamead.proguard.SharedHelperHolder;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Interstitial ad logic here;
 */
public final class GameAdManager {

    /**
     * Shared interstitial load state: 0 is the start value and is set again just before a show, 1
     * follows a successful load, and 2 follows a failed load.
     */
    public static int loadState = 0;
    /**
     * Volatile so that the double-checked read in getInstance sees a fully built instance.
     */
    public static volatile GameAdManager instance;
    public GameAdLoadListener loadListener;

    /**
     * On the main thread it destroys the native channel directly. Other threads post
     * NativeCloseTask to the shared handler, which runs the same check and destroy.
     */
    public final void closeNativeAd() {
        boolean isMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (isMainThread) {
            GameAdLog.debug("GAD_Native", "User want to closed native ad.");
            if (isAdEnabled()) {
                AdChannelHolder.getAdChannel().destroy();
            }
        } else {
            // reading GameAdManager2 loads that class before GameAdHolder is used
            String errorMessage = GameAdManager2.errorMessage;
            GameAdHolder.shared.handler.post(new NativeCloseTask(this));
        }
    }

    /**
     * Runs an AdAction against the shared instance, creating that instance on first use.
     */
    public static void dispatch(AdAction action) {
        if (instance == null) {
            instance = new GameAdManager();
        }
        action.perform(instance);
    }

    /**
     * Double-checked locking: only the first caller to find instance null under the class lock
     * builds it.
     */
    public static GameAdManager getInstance() {
        if (instance == null) {
            synchronized (GameAdManager.class) {
                if (instance == null) {
                    instance = new GameAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Ads count as enabled only when the holder's flag and the ad switch from AdConfigHelper are
     * both true.
     */
    public static boolean isAdEnabled() {
        String errorMessage = GameAdManager2.errorMessage;
        return GameAdHolder.shared.enabled && AdConfigHelper.getAdSwitch();
    }

    /**
     * Uses the interstitial loader from AdProviderFactory. The listener wrapper is chosen by
     * network state, ad readiness, the preload switch and loadState, and each wrapper records the
     * outcome back into loadState.
     */
    public static void load(Context context, GameAdLoadListener listener) {
        if (AdHolder.instance.networkState) {
            AdProviderFactory factory = AdProviderFactory.INSTANCE;
            InterstitialAdBase adLoader = factory.getInterstitialAd();
            // Because && binds tighter, this reads as ready || (!preload && loadState != 0). For
            // example, with preload off, nothing ready and loadState 2, the call enters this
            // branch.
            if (factory.getInterstitialAd().isAdReady() || !SharedHelperHolder.shared.switches.switchPreloadInterstitial && loadState != 0) {
                // A load already in progress is rejected with -100 instead of starting a second
                // one.
                if (adLoader.isLoading()) {
                    GameAdLog.warn("GAD_Interstitial", "You should not load while ad is showing.");
                    if (listener != null) {
                        listener.onAdFailedToLoad(-100, "You should not load while ad is showing.");
                    }
                    return;
                }
                // A ready ad is reported at once without loading again. With a null listener the
                // call falls through and starts a new load.
                if (adLoader.isAdReady() && listener != null) {
                    listener.onAdLoaded();
                    return;
                }
                adLoader.load(context, new LoadListenerWrapper(listener));
            } else if (loadState == 1) {
                // Each call gets a fresh flag, so at most one result per call reaches its
                // listener.
                AtomicBoolean loaded = new AtomicBoolean(false);
                adLoader.load(context, new OnceLoadListenerA(loaded, listener));
            } else {
                adLoader.load(context, new LoadListenerWrapperB(listener));
            }
        } else {
            // When networkState is false, a once-only listener is used. If the factory has no
            // interstitial loader, nothing is loaded and the listener gets no callback.
            AtomicBoolean loaded = new AtomicBoolean(false);
            OnceLoadListenerB onceLoadListenerB = new OnceLoadListenerB(loaded, listener);
            InterstitialAdBase adLoader;
            if ((adLoader = AdProviderFactory.INSTANCE.getInterstitialAd()) != null) {
                adLoader.load(context, onceLoadListenerB);
            }
        }
    }

    /**
     * Checks run in a fixed order: init (-10), ad switch (-40), null context (-30), main thread
     * (-20), then unit id (-80). The first failure is reported to whichever listeners are non-null
     * and returns false. adType 1 is interstitial, 2 reward and 4 reward interstitial. Any other
     * type gets no events and a null unit id, so it ends at -80. eventSource 1 marks a load and 2
     * marks a show.
     */
    public static boolean checkPreconditions(Context context, GameAdShowListener showListener, GameAdLoadListener loadListener, int adType, int eventSource) {
        if (!AdInitializer.isInitialized()) {
            GameAdLog.error("GAD_Info", "Please wait to sdk init.");
            if (showListener != null) {
                showListener.onShowFailed(-10, "Wait to sdk init completed.");
            }
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-10, "Wait to sdk init completed.");
            }
            return false;
        }
        // track first
        AdEventBuilder abstractAdEventBuilder = null;
        switch (adType) {
            case 1:
                abstractAdEventBuilder = new InterstitialParams();
                break;
            case 2:
                abstractAdEventBuilder = new RewardEvent();
                break;
            case 4:
                abstractAdEventBuilder = new RewardInterstitialEvent();
                break;
            default:
        }

        trackEvent(abstractAdEventBuilder, eventSource, -1);

        if (!isAdEnabled()) {
            GameAdLog.error("GAD_Info", "Ad switch was closed.");
            if (showListener != null) {
                showListener.onShowFailed(-40, "Ad switch was closed.");
            }
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-40, "Ad switch was closed.");
            }

            trackEvent(abstractAdEventBuilder, eventSource, -40);
            return false;
        }
        if (context == null) {
            // error in the params
            GameAdLog.error("GAD_Info", "Context or Activity must be not null.");
            if (showListener != null) {
                showListener.onShowFailed(-30, "Param must be not null.");
            }
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-30, "Param must be not null.");
            }

            trackEvent(abstractAdEventBuilder, eventSource, -30);
            return false;
        }
        // Must be in the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            GameAdLog.error("GAD_Info", "You must call it in main thread.");
            if (showListener != null) {
                showListener.onShowFailed(-20, "Must be called on the main UI thread!");
            }
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-20, "Must be called on the main UI thread!");
            }

            trackEvent(abstractAdEventBuilder, eventSource, -20);
            return false;
        }
        // Check ad unit id;
        String adUnitId = null;
        switch (adType) {
            case 1:
                adUnitId = AdUnitIds.getPrimaryAdUnitId();
                break;
            case 2:
                adUnitId = AdUnitIds.getSecondaryAdUnitId();
                break;
            case 4: {
                String errorMessage = GameAdManager2.errorMessage;
                adUnitId = GameAdHolder.shared.rewardInterstitialUnitId;
                break;
            }
            default:
        }
        // isEmpty treats both a null id and an empty id as not set.
        if (TextUtils.isEmpty(adUnitId)) {
            GameAdLog.error("GAD_Info", "Can not get ad unit id, please check.");
            if (showListener != null) {
                showListener.onShowFailed(-80, "Ad unit id is not set.");
            }
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-80, "Ad unit id is not set.");
            }

            trackEvent(abstractAdEventBuilder, eventSource, -80);
            return false;
        }
        return true;
    }

    /**
     * A null builder means an untracked ad type. Code -1 records a user attempt, and any other
     * code records a load or show failure with that code. An eventSource other than 1 or 2 tracks
     * nothing.
     */
    public static void trackEvent(AdEventBuilder eventBuilder, int eventSource, int code) {
        if (eventBuilder == null) {
            return;
        }
        if (code == -1) {
            if (eventSource == 1) {
                eventBuilder.bundle.putString("action", "userLoad");
                // These result keys are stripped from the builder's bundle, so the userLoad
                // attempt event carries none of them even if the builder set them.
                eventBuilder.bundle.remove("result");
                eventBuilder.bundle.remove("code");
                eventBuilder.bundle.remove("msg");
                eventBuilder.bundle.remove("adSourceId");
                eventBuilder.bundle.remove("hsInfo");
                eventBuilder.bundle.remove("responseId");
                GameAnalytics.tracker(eventBuilder.bundle);
            }
            if (eventSource == 2) {
                GameAnalytics.tracker(eventBuilder.buildUserShow().bundle);
            }
        } else {
            if (eventSource == 1) {
                GameAnalytics.tracker(eventBuilder.buildLoadFailed(code).bundle);
            }
            if (eventSource == 2) {
                GameAnalytics.tracker(eventBuilder.buildShowFailed(code).bundle);
            }
        }
    }
}
