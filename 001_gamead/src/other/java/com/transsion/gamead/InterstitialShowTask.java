/*
 * An AdAction that shows a ready interstitial for an activity. It keeps requests at least 500 ms
 * apart, runs the shared checks as a show event, tracks an ad-state event, resets
 * GameAdManager.loadState to 0 and then shows the ad. When it can't show, the listener gets a
 * negative code.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.os.SystemClock;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.proguard.AdProviderFactory;
import com.transsion.gamead.proguard.AdRequestBundle;
import com.transsion.gamead.proguard.AdSessionHolder;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.InterstitialAdBase;
import com.transsion.gamead.proguard.InterstitialParams;

public final class InterstitialShowTask implements AdAction {

    public final Activity activity;
    public final GameAdShowListener listener;

    public InterstitialShowTask(Activity activity, GameAdShowListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void perform(GameAdManager manager) {
        GameAdLog.debug("GAD_Interstitial", "User request show interstitial.");
        // A call within 500 ms of the last accepted one fails with -60 and leaves the time
        // unchanged. For example, with calls at 1000, 1400 and 1600 ms, the second is rejected and
        // the third is accepted because 600 is at least 500.
        if (System.currentTimeMillis() - RequestThrottle.lastRequestTime < 500L) {
            GameAdLog.error("GAD_Interstitial", "You should not request advertisements too frequently.");
            if (listener != null) {
                listener.onShowFailed(-60, "You should not request advertisements too frequently.");
            }
        } else {
            // The time is recorded before the checks, so a call that then fails its checks still
            // starts a new 500 ms window.
            RequestThrottle.lastRequestTime = System.currentTimeMillis();
            AdProviderFactory factory;
            InterstitialAdBase interstitialAd;
            // adType 1 is interstitial and eventSource 2 marks a show. A null loader ends the call
            // with no listener callback.
            if (GameAdManager.checkPreconditions(activity, listener, null, 1, 2)
                    && (interstitialAd = (factory = AdProviderFactory.INSTANCE).getInterstitialAd()) != null) {
                // The tracked failure code here is -91, while the listener, when non-null, gets
                // -90.
                if (!AdHelper.isInterstitialReady()) {
                    GameAnalytics.tracker(new InterstitialParams().buildShowFailed(-91).bundle);
                    if (listener != null) {
                        GameAdLog.debug("GAD_Interstitial",
                                "Interstitial ad is not ready, you should call load first or wait to loaded.");
                        listener.onShowFailed(-90,
                                "Interstitial ad is not ready, you should call load first or wait to loaded.");
                    }
                } else {
                    // The ad-state event carries result 10 when the factory's interstitial reports
                    // ready and -1 otherwise.
                    AdRequestBundle stateEvent = new InterstitialParams(AdUnitIds.getPrimaryAdUnitId());
                    int result;
                    if (factory.getInterstitialAd().isAdReady()) {
                        result = 10;
                    } else {
                        result = -1;
                    }
                    stateEvent.bundle.putString("action", "adState");
                    stateEvent.bundle.putInt("result", result);
                    stateEvent.bundle.remove("code");
                    stateEvent.bundle.remove("msg");
                    stateEvent.bundle.remove("adSourceId");
                    stateEvent.bundle.remove("hsInfo");
                    stateEvent.bundle.remove("responseId");
                    GameAnalytics.tracker(stateEvent.bundle);
                    interstitialAd.isAdReady();
                    // Resetting to 0 means a later GameAdManager.load with no ready ad and no
                    // preload-off shortcut takes the LoadListenerWrapperB path.
                    GameAdManager.loadState = 0;
                    // A null or finishing activity is tracked and reported as -30.
                    if (activity != null && !activity.isFinishing()) {
                        if (interstitialAd.isAdReady()) {
                            // The show time uses the monotonic elapsed clock, so changes to the
                            // wall clock don't affect later interval checks.
                            AdSessionHolder.instance.lastShowElapsedTime = SystemClock.elapsedRealtime();
                            interstitialAd.show(activity, listener);
                        } else {
                            // Reaching this branch tracks -90, while the listener gets -3.
                            GameAdLog.error("GAD_Interstitial", "Interstitial ad is not ready,please call load first.");
                            GameAnalytics.tracker(interstitialAd.adEvent.buildShowFailed(-90).bundle);
                            if (listener != null) {
                                listener.onShowFailed(-3,
                                        "Interstitial ad is not ready, you should call load first or wait to loaded.");
                            }
                        }
                    } else {
                        GameAdLog.error("GAD_Interstitial", "Activity is null or activity is finish.");
                        GameAnalytics.tracker(interstitialAd.adEvent.buildShowFailed(-30).bundle);
                        if (listener != null) {
                            listener.onShowFailed(-30, "Param must be not null.");
                        }
                    }
                }
            }
        }
    }
}
