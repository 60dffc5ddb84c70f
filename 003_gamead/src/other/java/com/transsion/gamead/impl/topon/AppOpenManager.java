/*
 * Loads a TopOn splash ad and shows it as an app-open ad whenever the whole process comes back to
 * the foreground. It tracks the current activity through ActivityLifecycleCallbacks and hears
 * process ON_START through ProcessLifecycleOwner, which leads to onStart and then showAd. A loaded
 * ad counts as available for four hours. showAd either displays it in a full-screen container on
 * the UI thread or asks for a new load, and each dismiss starts the next load. Load results also
 * go to an optional loadListener, and with a delay window set, a load that finishes soon after
 * ON_START is shown at once.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.proguard.AppOpenAdEvent;
import com.transsion.gamecore.util.GameSDKUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

// 1. implements a LifecycleObserver to interact with the application's lifecycle.
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {


    private Application application;
    private ATSplashAd splashAd = null;
    AppOpenAdEvent stats;

    // Because you need to track the show ad state(changed by onActivityStarted),
    // you need ActivityLifecycleCallbacks.
    private Activity currentActivity;
    /**
     * Static, so every instance shares this flag; it is set on onAdShow and cleared on
     * onAdDismiss, and it stops a second show over a visible ad.
     */
    private static boolean isShowing = false;


    /**
     * Keeps a non-null activity and skips loading while a fresh ad is ready. The loading flag,
     * which the load callbacks clear, allows at most one load at a time.
     */
    public void requestAd(Activity activity) {
        if (activity != null) {
            this.currentActivity = activity;
        }
        if (isAdAvailable()) {
            return;
        }
        if (!loading) {
            loading = true;
            splashAd.loadAd();
        }
    }

    public boolean isAdAvailable() {
        ATSplashAd ad = this.splashAd;
        if (ad == null || !ad.isAdReady()) {
            return false;
        }
        // Four hours is 4 * 3600 * 1000 = 14,400,000 ms; an ad loaded earlier than that is no
        // longer offered, even if the SDK still reports it ready.
        boolean acceptTime = (new Date().getTime() - lastLoadTime) < 4L * 3600L * 1000L;
        return acceptTime;
    }

    /**
     * Registers for activity callbacks on the Application, builds the splash ad with its listener,
     * and lastly subscribes to the process lifecycle so onStart can fire.
     */
    public AppOpenManager(String unitId, AppOpenAdEvent stats) {
        this.stats = stats;
        Application app = AdInitializer.get().application;
        this.application = app;
        this.application.registerActivityLifecycleCallbacks(this);
        String extraInfoJson = "{\"unit_id\":1333299,\"nw_firm_id\":2,\"adapter_class\":\"com.anythink.network.admob.AdmobATSplashAdapter\",\"content\":\"{\\\"orientation\\\":\\\"1\\\",\\\"unit_id\\\":\\\"ca-app-pub-3940256099942544\\\\\\/1033173712\\\",\\\"app_id\\\":\\\"ca-app-pub-0000000000000000~0000000000\\\"}\"}";
        splashAd = new ATSplashAd(this.application, unitId, new ATSplashAdListener() {
            @Override
            public void onAdLoaded(boolean b) {
                loading = false;
                // The load time feeds the four-hour check in isAdAvailable.
                lastLoadTime = (new Date()).getTime();
                GameSDKUtils.LOG.d("TopOn AppOpen AD onAdLoaded.");
                AppOpenManager.this.stats.loadResult(true).report();
                if (loadListener != null) {
                    loadListener.onAdLoaded();
                }
                // Shows at once if the load finished within resumeDelaySeconds of the last
                // ON_START. With a delay of 3 and a load 2000 ms after start, 2000 < 3000 shows
                // the ad and resets the delay to 0. After that, no later load shows by itself.
                if ((System.currentTimeMillis() - lastStartTime) < AppOpenManager.this.resumeDelaySeconds * 1000L) {
                    showAd();
                    // reset
                    resumeDelaySeconds = 0;
                }
            }

            @Override
            public void onAdLoadTimeout() {

            }

            @Override
            public void onNoAdError(AdError adError) {
                loading = false;
                GameSDKUtils.LOG.d("TopOn AppOpen AD onAdFailedToLoad. " + adError.getCode() + ";" + adError.getDesc());
                AppOpenManager.this.stats.loadResult(false).report();
                if (loadListener != null) {
                    // The SDK's error code string is parsed to an int for the listener.
                    loadListener.onAdFailedToLoad(
                            Integer.parseInt(adError.getCode()),
                            adError.getDesc());
                }
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {
                GameSDKUtils.LOG.d("TopOn AppOpen AD onAdShow.");
                isShowing = true;
                AppOpenManager.this.stats.showResult(true).report();
            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                GameSDKUtils.LOG.d("TopOn AppOpen AD onAdClick.");
                AppOpenManager.this.stats.click().report();
            }

            @Override
            public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
                GameSDKUtils.LOG.d("TopOn AppOpen AD onAdDismiss.");
                // Dismissal clears the shared flag and at once loads the next ad for the current
                // activity.
                isShowing = false;
                requestAd(currentActivity);
                AppOpenManager.this.stats.close().report();
            }
        }, 5000, extraInfoJson);
        ATSplashAd.entryAdScenario(unitId, "");

        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }

    public void showAd() {
        // Nothing is shown while the SDK is disabled or no usable activity is tracked.
        if (!AdInitializer.get().enabled) return;

        if (currentActivity == null) {
            return;
        }
        if (!isShowing && isAdAvailable() && currentActivity != null) {
            Log.d("AppOpenManager", "Will show ad.");
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The ad is drawn into a new full-screen FrameLayout laid over the activity's
                    // content.
                    FrameLayout container = new FrameLayout(currentActivity);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    currentActivity.addContentView(container, params);

                    // Orientation is locked to the sensor variant of the current one, portrait
                    // when undefined. The display's pixel size is passed to the ad as key_width
                    // and key_height.
                    final int ori = currentActivity.getResources().getConfiguration().orientation;
                    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                        currentActivity.setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        params.width = currentActivity.getResources().getDisplayMetrics().widthPixels;
                        params.height = currentActivity.getResources().getDisplayMetrics().heightPixels;
                    } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                        currentActivity.setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        params.width = currentActivity.getResources().getDisplayMetrics().widthPixels;
                        params.height = currentActivity.getResources().getDisplayMetrics().heightPixels;
                    } else {
                        currentActivity.setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        params.width = currentActivity.getResources().getDisplayMetrics().widthPixels;
                        params.height = currentActivity.getResources().getDisplayMetrics().heightPixels;
                    }
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("key_width", params.width);
                    map.put("key_height", params.height);
                    splashAd.setLocalExtra(map);
                    splashAd.show(currentActivity, container);
                }
            });
        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            // When the ad cannot be shown, a load is requested so one may be ready next time.
            requestAd(currentActivity);
        }
    }

    /**
     * LifecycleObserver methods
     */

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Recorded before showAd so the delay window in onAdLoaded is measured from this
        // foreground start.
        lastStartTime = System.currentTimeMillis();
        showAd();
        Log.d("AppOpenManager", "onStart");
    }

    /**
     * ActivityLifecycleCallback methods
     */

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Activities whose class name starts with com.google are not tracked, so no app-open ad is
        // placed over them.
        if (!activity.getClass().getName().startsWith("com.google")) {
            currentActivity = activity;
        } else {
            currentActivity = null;
        }
    }


    @Override
    public void onActivityResumed(Activity activity) {
        if (!activity.getClass().getName().startsWith("com.google")) {
            currentActivity = activity;
        } else {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any activity being destroyed clears the tracked one, even if it was not the current
        // activity; the next start or resume sets it again.
        currentActivity = null;
    }

    private long lastLoadTime = 0;
    /**
     * Window in seconds after ON_START in which a finishing load shows the ad; 0 turns it off, and
     * onAdLoaded resets it to 0 after use.
     */
    int resumeDelaySeconds = 0;
    long lastStartTime = 0;
    /**
     * True from splashAd.loadAd() until a load result arrives.
     */
    boolean loading = false;
    /**
     * Optional listener, set from outside, that gets load success and failure.
     */
    GameAdLoadListener loadListener;
}
