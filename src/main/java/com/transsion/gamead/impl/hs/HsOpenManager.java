/*
 * Keeps one hs splash ad loaded and shows it when the app process comes to the foreground.
 * Activity lifecycle callbacks track which activity to show on, and the process-level ON_START
 * event records the start time and calls showAdIfAvailable. fetchAd, onLoad, onError and onClosed
 * share the loaded and loading flags, so at most one request is in flight and a loaded ad is not
 * fetched again. Closing an ad clears loaded and fetches the next one, and a load that finishes
 * within timeoutSeconds of the last start is shown at once.
 */
package com.transsion.gamead.impl.hs;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.TAdListener;
import com.hisavana.mediation.ad.TSplashAd;
import com.hisavana.mediation.ad.TSplashView;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.proguard.AdEventReporter;
import com.transsion.gamead.proguard.AdLog;

public class HsOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final boolean DEBUG = HsAppOpenAd.debug;

    /**
     * Static, so the showing state is shared by every HsOpenManager in the process.
     */
    private static boolean showing = false;

    private Activity activity;
    private final TSplashAd splashAd;
    private boolean loaded;

    AdEventReporter adReporter;

    /**
     * A value of zero disables the show-on-load path, since no elapsed time is below 0 ms.
     */
    private int timeoutSeconds = 0;
    long lastStartTime = 0;

    boolean loading = false;

    GameAdLoadListener loadListener;

    public HsOpenManager(String adUnitId, AdEventReporter adReporter) {
        this.adReporter = adReporter;
        Application application = AdInitializer.get().application;
        // The constructor registers with both the Application and the process lifecycle, and
        // nothing here unregisters them.
        application.registerActivityLifecycleCallbacks(this);
        AdLog.info("GAD_Open", "Create hs open ad object. The ad unit = " + adUnitId);
        splashAd = new TSplashAd(application, adUnitId);
        splashAd.setRequestBody(new TAdRequestBody.AdRequestBodyBuild()
                .setAdListener(new TAdListener() {
                    @Override
                    public void onLoad() {
                        super.onLoad();
                        loaded = true;
                        loading = false;
                        if (DEBUG) Log.d("GameAppOpenAd", "onLoad()-> AppOpen AD onAdLoaded.");
                        AdLog.verbose("GAD_Open", "Load open ad by hs is successful.");
                        HsOpenManager.this.adReporter.setLoadResult(true).track();
                        if (loadListener != null) loadListener.onAdLoaded();
                        // Show right away if the ad arrived within the timeout after coming to the foreground
                        long now = System.currentTimeMillis();
                        // With a 5-second timeout and a start at time t, a load at t+3000 ms shows
                        // the ad and a load at t+6000 ms does not. The timeout is then zeroed, so
                        // a later load won't show by itself.
                        if (now - lastStartTime < timeoutSeconds * 1000L) {
                            showAdIfAvailable();
                            timeoutSeconds = 0;
                        }
                    }

                    @Override
                    public void onError(TAdErrorCode code) {
                        AdLog.error("GAD_Open", "Hs open ad error , the error code = " + code.getErrorCode() + ",error message = " + code.getErrorMessage());
                        loaded = false;
                        loading = false;
                        int errorCode = code.getErrorCode();
                        String errorMsg = code.getErrorMessage();
                        if (DEBUG)
                            Log.d("GameAppOpenAd", "onError()-> errorCode = " + errorCode + " , errorMsg = " + errorMsg);
                        HsOpenManager.this.adReporter.setLoadResult(false).track();
                        if (loadListener != null) loadListener.onAdFailedToLoad(errorCode, errorMsg);
                    }

                    @Override
                    public void onShow(int id) {
                        if (DEBUG) Log.d("GameAppOpenAd", "onShow()-> ");
                        AdLog.verbose("GAD_Open", "Show open ad by hs. The ad source = " + id);
                        // Set from the SDK's show callback rather than when showAd is called, so a
                        // second start before onShow can still request a show.
                        showing = true;
                        HsOpenManager.this.adReporter.setShowResult(true).track();
                    }

                    @Override
                    public void onClicked(int id) {
                        if (DEBUG) Log.d("GameAppOpenAd", "onClicked()-> ");
                        AdLog.verbose("GAD_Open", "Click hs open ad.");
                        HsOpenManager.this.adReporter.setClick().track();
                    }

                    @Override
                    public void onClosed(int id) {
                        if (DEBUG) Log.d("GameAppOpenAd", "onClosed()-> ");
                        AdLog.verbose("GAD_Open", "Close hs open ad.");
                        loaded = false;
                        showing = false;
                        // Uses the tracked activity field; since loaded is now false, this starts
                        // a new request unless one is already loading.
                        fetchAd(activity);
                        HsOpenManager.this.adReporter.setClose().track();
                    }
                }).build());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void fetchAd(Activity activity) {
        // A null argument keeps the activity that is already tracked.
        if (activity != null) this.activity = activity;
        if (loaded) {
            AdLog.warn("GAD_Open", "No need to fetch another.");
            return;
        }
        if (!loading) {
            loading = true;
            AdLog.verbose("GAD_Open", "Load open ad by hs.");
            splashAd.loadAd();
        }
    }

    public void showAdIfAvailable() {

        AdLog.debug("GAD_Open", "Show ad if available.");

        // While appOpenEnabled is off, nothing is shown or fetched from here.
        if (!AdInitializer.get().appOpenEnabled) return;

        if (activity == null) return;
        // Shows only when an ad is loaded and none is on screen; otherwise it fetches so that the
        // next start has an ad ready.
        if (!showing && loaded) {
            if (DEBUG) Log.d("GameAppOpenAd", "showAdIfAvailable()-> Will show ad.");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdLog.debug("GAD_Open", "Request call show open ad by hs.");
                    // The view is built with the application context, and the show runs on the
                    // activity's UI thread.
                    TSplashView tSplashView = new TSplashView(activity.getApplicationContext());
                    splashAd.showAd(tSplashView);
                }
            });
        } else {
            if (DEBUG) Log.d("GameAppOpenAd", "showAdIfAvailable()-> Can not show ad.");
            AdLog.debug("GAD_Open", "Can not show open ad, Try to fetch by hs.");
            fetchAd(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Activities whose class name starts with "com.google" are not kept as the show target;
        // the field is cleared instead.
        if (!activity.getClass().getName().startsWith("com.google")) {
            this.activity = activity;
        } else {
            this.activity = null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        //同started
        if (!activity.getClass().getName().startsWith("com.google")) {
            this.activity = activity;
        } else {
            this.activity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
                                            Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the field whenever any activity is destroyed, even one other than the tracked
        // one, until the next start or resume sets it again.
        this.activity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        AdLog.debug("GAD_Open", "On start, request show open ad by hs if available.");
        // Recorded before showAdIfAvailable, so a load triggered by this start is timed from this
        // moment.
        lastStartTime = System.currentTimeMillis();
        showAdIfAvailable();
        if (DEBUG) Log.d("GameAppOpenAd", "onStart()-> ");
    }

    public void setShowTimeout(int showTimeoutSeconds) {
        // The value is in seconds; onLoad multiplies it by 1000 to compare it with milliseconds.
        this.timeoutSeconds = showTimeoutSeconds;
    }
}
