/*
 * Keeps one splash ad loaded and shows it when the whole app returns to the foreground. Activity
 * callbacks track which activity to show on, and a process-wide ON_START triggers
 * showAdIfAvailable2. The loading and adLoaded flags stop loadAd from overlapping requests. onLoad
 * also shows the ad if it arrives within delaySeconds of the last start, and onClosed clears the
 * state and loads the next ad. adShowing is static, so every instance shares it.
 */
package com.transsion.gamead.impl.hisavana;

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
import com.transsion.gamead.proguard.AppOpenAdEvent;

public class HsOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static final boolean debugEnabled = HsAppOpenAd.debugEnabled;
    private static boolean adShowing = false;
    private final TSplashAd splashAd;
    AppOpenAdEvent statsReporter;
    GameAdLoadListener loadListener;
    private boolean adLoaded;
    /**
     * Window in seconds after the last foreground start during which a finished load is shown at
     * once; zero disables it.
     */
    private int delaySeconds;
    private Activity currentActivity;
    long lastStartTime;
    boolean loading;

    public HsOpenManager(String placeId, AppOpenAdEvent statsReporter) {
        this.delaySeconds = 0;
        this.lastStartTime = 0;
        this.loading = false;
        this.statsReporter = statsReporter;
        Application app = AdInitializer.get().application;
        app.registerActivityLifecycleCallbacks(this);

        TSplashAd ad = new TSplashAd(app, placeId);
        this.splashAd = ad;
        TAdRequestBody requestBody = new TAdRequestBody.AdRequestBodyBuild()
                .setAdListener(new TAdListener() {

                    @Override
                    public void onLoad(int adType) {
                        super.onLoad(adType);
                        adLoaded = true;
                        loading = false;
                        if (debugEnabled) {
                            Log.d("GameAppOpenAd", "onLoad()-> AppOpen AD onAdLoaded.");
                        }
                        HsOpenManager.this.statsReporter.loadEvent(true).report();
                        if (loadListener != null) {
                            loadListener.onAdLoaded();
                        }
                        // Example: with delaySeconds 5, a load finishing 3000 ms after onStart
                        // shows (3000 < 5000), while one at 6000 ms waits for the next start. With
                        // 0 the window is empty and nothing shows here; after one such show the
                        // delay is reset to 0.
                        if (System.currentTimeMillis() - lastStartTime < delaySeconds * 1000L) {
                            showAdIfAvailable2();
                            delaySeconds = 0;
                        }
                    }

                    @Override
                    public void onError(TAdErrorCode errorCode) {
                        adLoaded = false;
                        loading = false;
                        int code = errorCode.getErrorCode();
                        String msg = errorCode.getErrorMessage();
                        if (debugEnabled) {
                            Log.d("GameAppOpenAd", "onError()-> errorCode = " + code + " , errorMsg = " + msg);
                        }
                        HsOpenManager.this.statsReporter.loadEvent(false).report();
                        if (loadListener != null) {
                            loadListener.onAdFailedToLoad(code, msg);
                        }
                    }

                    @Override
                    public void onShow(int adType) {
                        if (debugEnabled) {
                            Log.d("GameAppOpenAd", "onShow()-> ");
                        }
                        adShowing = true;
                        HsOpenManager.this.statsReporter.showEvent(true).report();
                    }

                    @Override
                    public void onClicked(int adType) {
                        if (debugEnabled) {
                            Log.d("GameAppOpenAd", "onClicked()-> ");
                        }
                        HsOpenManager.this.statsReporter.clickEvent().report();
                    }

                    @Override
                    public void onClosed(int adType) {
                        if (debugEnabled) {
                            Log.d("GameAppOpenAd", "onClosed()-> ");
                        }
                        // adLoaded must be cleared before loadAd, which returns early while an ad
                        // is marked loaded.
                        adLoaded = false;
                        adShowing = false;
                        loadAd(currentActivity);
                        HsOpenManager.this.statsReporter.closeEvent().report();
                    }
                })
                .build();
        this.splashAd.setRequestBody(requestBody);

        // Observing ProcessLifecycleOwner makes onStart fire when the app as a whole comes to the
        // foreground, not on every activity switch.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * A null activity keeps the remembered one, so internal reloads can pass null; while an ad is
     * loaded or loading, the call does nothing, so at most one request is outstanding.
     */
    public void loadAd(Activity activity) {
        if (activity != null) {
            currentActivity = activity;
        }
        if (adLoaded) {
            return;
        }
        if (!loading) {
            loading = true;
            this.splashAd.loadAd();
        }
    }

    public void showAdIfAvailable2() {
        if (!AdInitializer.get().enabled) {
            return;
        }
        if (currentActivity == null) {
            return;
        }
        // Nothing is shown while any splash ad is on screen or before one has loaded; a load is
        // started instead.
        if (!adShowing && adLoaded) {
            if (debugEnabled) {
                Log.d("GameAppOpenAd", "showAdIfAvailable()-> Will show ad.");
            }
            currentActivity.runOnUiThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  // A new view is built for each show, from the
                                                  // current activity's application context.
                                                  TSplashView hAdView = new TSplashView(currentActivity.getApplicationContext());
                                                  splashAd.showAd(hAdView);
                                              }
                                          }
            );
        } else {
            if (debugEnabled) {
                Log.d("GameAppOpenAd", "showAdIfAvailable()-> Can not show ad.");
            }
            loadAd(currentActivity);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The start time is stamped before the show attempt so that a load finishing soon after
        // falls in onLoad's delaySeconds window.
        lastStartTime = System.currentTimeMillis();
        showAdIfAvailable2();
        if (debugEnabled) {
            Log.d("GameAppOpenAd", "onStart()-> ");
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Activities whose class name starts with com.google are not used as a host; while one is
        // in front no splash ad is shown.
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
        // Any destroyed activity clears the reference, even if it was not the current one, until
        // the next start or resume.
        currentActivity = null;
    }

    public void setDelaySeconds(int delaySeconds) {
        this.delaySeconds = delaySeconds;
    }
}
