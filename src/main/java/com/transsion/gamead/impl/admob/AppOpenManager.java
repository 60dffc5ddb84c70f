/*
 * Loads and shows a full-screen app-open ad each time the process comes back to the foreground.
 * The constructor registers this object for activity callbacks and for process lifecycle events.
 * Process ON_START records the time and calls showAd, which shows a fresh cached ad or, failing
 * that, starts a load. The activity callbacks keep currentActivity pointing at the latest started
 * or resumed activity whose class name does not begin with "com.google". Dismissing an ad clears
 * it and preloads the next one, and load, show, click and close results go to eventReporter.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.proguard.AdEventReporter;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamecore.util.GameSDKUtils;

import java.util.Date;

/**
 * 管理AD在App前后台切换时的加载、获取和展现。
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String TAG = "GAD_Open";

    /**
     * Cached ad, non-null from a successful load until dismissal; isAdAvailable also requires it
     * to be younger than four hours.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Application application;
    private String adUnitId;
    /**
     * Static, so it is shared by every instance; set only once the ad is really on screen and
     * cleared on dismissal, which stops a second show from overlapping the first.
     */
    private static boolean isShowing = false;

    /**
     * Host activity for show; null means showAd returns without showing or loading.
     */
    private Activity currentActivity;

    /**
     * Epoch millis of the last successful load; isAdAvailable measures the age of the ad from this
     * value.
     */
    private long loadTime = 0;

    AdEventReporter eventReporter;
    /**
     * Window in seconds after a foreground start within which a finished load is shown at once;
     * the default of 0 turns this off, and it is set back to 0 after such a show.
     */
    int showIntervalSeconds = 0;
    long lastStartMillis = 0;
    /**
     * Guards against parallel requests; both load callbacks clear it.
     */
    boolean isLoading = false;

    /**
     * Optional listener, null-checked, told the outcome of each load.
     */
    GameAdLoadListener loadListener;

    /**
     * AdInitializer must already hold its application, because both registrations below go through
     * it.
     */
    public AppOpenManager(String adUnitId, AdEventReporter eventReporter) {
        this.eventReporter = eventReporter;
        this.adUnitId = adUnitId;
        this.application = AdInitializer.get().application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Repeated calls send at most one request: the call returns early if a fresh ad is cached or a
     * load is already in flight, but it still updates the host activity.
     */
    public void loadAd(Activity activity) {
        this.currentActivity = activity;
        if (isAdAvailable()) {
            return;
        }
        if(isLoading){
            return;
        }
        isLoading = true;

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                AdLog.debug(TAG, "App open ad is loaded.");
                // Called when an app open ad has loaded.
                isLoading = false;
                appOpenAd = ad;
                // Starts the four-hour expiry clock used by isAdAvailable.
                loadTime = (new Date()).getTime();
                GameSDKUtils.LOG.v("AppOpen AD onAdLoaded.");
                eventReporter.setLoadResult(true).track();
                if(loadListener!=null) {
                    loadListener.onAdLoaded();
                }

                // Example: showIntervalSeconds = 5 and the load ends 3000 ms after the last
                // onStart, so 3000 < 5000 and the ad shows now; at 6000 ms it waits for the next
                // start.
                if(System.currentTimeMillis()-lastStartMillis<showIntervalSeconds*1000L){
                    //在回到前台后的时间间隔之内加载完成，则立即展示。
                    AdLog.debug(TAG, "Show open ad now.");
                    showAd();
                    showIntervalSeconds = 0;
                }


            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                AdLog.warn(TAG, "AppOpen AD onAdFailedToLoad. " + loadAdError.getCode() + ";" + loadAdError.getMessage());
                GameSDKUtils.LOG.d("AppOpen AD onAdFailedToLoad. " + loadAdError.getCode() + ";" + loadAdError.getMessage());
                isLoading = false;
                eventReporter.setLoadResult(false).track();
                if(loadListener!=null){
                    loadListener.onAdFailedToLoad(loadAdError.getCode(),loadAdError.getMessage());
                }
            }

        };
        AdRequest request = new AdRequest.Builder().build();
        AdLog.info(TAG, "Request load open ad , the ad unit = " + adUnitId);
        // The load goes through the application context, not the activity; any Exception or Error
        // thrown by the call is logged and swallowed.
        try {
            /*
              public void load (Context context, java.lang.String adUnitId, AdRequest adRequest, int orientation, AppOpenAd.AppOpenAdLoadCallback loadCallback)
              (orientation ：设置广告显示的方向)
             */
            AppOpenAd.load(
                    application, adUnitId, request,
                    1, loadCallback);
            AdLog.debug(TAG, "Call request open loaded.");
        } catch (Exception ex) {
            AdLog.warn(TAG, "Can not show app open ad.");
            AdLog.warn(TAG, "Exception message = " + ex.getMessage());
        } catch (Error error) {
            AdLog.warn(TAG, "Error message" + error.getMessage());
        }
    }

    //广告是否可用
    public boolean isAdAvailable() {
        // 加载超过四小时的广告视为过期。
        boolean notExpired = (new Date().getTime() - this.loadTime) < (1000 * 60 * 60 * 4);
        // Four hours is 14,400,000 ms, so an ad loaded 3 h 59 min ago counts as available and one
        // loaded exactly 4 h ago does not.
        return (appOpenAd != null && notExpired);
    }

    //展示广告
    public void showAd() {
        // Nothing is shown or loaded while appOpenEnabled is off.
        if(!AdInitializer.get().appOpenEnabled){
            return;
        }
        // No host means no show and no load either, for example while an ad activity is in front.
        if(currentActivity==null){
            return;
        }
        AdLog.debug(TAG, "Will show open ad.");
        // If the app open ad is already showing, do not show the ad again.
        if (!isShowing && isAdAvailable()) {

            /*public void onAdFailedToShowFullScreenContent (AdError adError)  停止展示全屏广告// 抛出的错误
            public void onAdDismissedFullScreenContent()    广告消失
            public void onAdShowedFullScreenContent()    广告展示
            public void onAdImpression()    广告显示
            public void onAdClicked()    广告点击*/
            FullScreenContentCallback callback =
                    new FullScreenContentCallback() {
                        // Clearing the ad and the flag before loadAd lets the early-return checks
                        // in loadAd pass, so the next ad is preloaded for the next foreground
                        // start.
                        @Override

                        public void onAdDismissedFullScreenContent() {
                            // Called dismiss
                            AdLog.debug(TAG, "On open ad dismiss.");
                            appOpenAd = null;
                            isShowing = false;
                            loadAd(currentActivity);
                            eventReporter.setClose().track();
                        }

                        // Only reported: the ad stays cached and isShowing is unchanged, so the
                        // same ad can be tried again at the next start.
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            AdLog.debug(TAG, "Fail to show open ad by admob, the code = " + adError.getCode() + "," +
                                    "the message = " + adError.getMessage());
                            eventReporter.setShowResult(false).track();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            AdLog.debug(TAG, "Open ad was show by admob.");
                            isShowing = true;
                            eventReporter.setShowResult(true).track();
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            AdLog.debug(TAG, "Open ad click");
                            eventReporter.setClick().track();
                        }
                    };
            appOpenAd.setFullScreenContentCallback(callback);
            appOpenAd.show(currentActivity);

        } else {
            // Also reached while another ad is showing; loadAd then returns at once because the
            // cached ad is still available.
            Log.d("AppOpenManager", "Can not show ad.");
            AdLog.debug(TAG, "Fetch open ad.");
            loadAd(currentActivity);
        }
    }

    /**
     * App回到前台时记录时间并尝试展示开屏广告。
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        AdLog.debug(TAG,"onStart");
        // Stored before showAd so that a load started here is timed against this start in
        // onAdLoaded.
        lastStartMillis = System.currentTimeMillis();
        showAd();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

        // Activities whose class name starts with "com.google" are not kept as host;
        // currentActivity is set to null instead, so showAd stays idle while such an activity is
        // in front.
        if(!activity.getClass().getName().startsWith("com.google")){
            currentActivity = activity;
        }else{
            currentActivity = null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if(!activity.getClass().getName().startsWith("com.google")){
            currentActivity = activity;
        }else{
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
        // Any destroyed activity clears the host, even one that is not current; the next started
        // or resumed activity sets it again.
        currentActivity = null;
    }
}
