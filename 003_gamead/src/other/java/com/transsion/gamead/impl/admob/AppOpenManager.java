/*
 * Keeps one AdMob app-open ad loaded and shows it when the process comes to the foreground. The
 * constructor registers the instance for activity callbacks, which track the activity to show
 * over, and for process lifecycle events, whose ON_START calls showAdIfReady. loadAd requests an
 * ad unless one is held or a request is in flight. The load callback stores the ad with its load
 * time, and showAdIfReady either displays that ad or starts a new load. Dismissal drops the ad and
 * loads the next one, and loads, shows, clicks and closes are reported to the tracker.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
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
import com.transsion.gamead.proguard.AppOpenAdEvent;
import com.transsion.gamecore.util.GameSDKUtils;

import java.util.Date;

/**
 * AdManager for AppOpenAds.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

  private AppOpenAd appOpenAd = null;
  private AppOpenAd.AppOpenAdLoadCallback loadCallback;
  private Activity currentActivity;
  private Application application;
  private String adUnitId;
  /**
   * Wall-clock time in milliseconds of the last successful load; isAdAvailable treats the ad as
   * stale four hours after it.
   */
  private long loadTime = 0;
  AppOpenAdEvent adTracker;
  /**
   * A load that finishes within this many seconds of the last process start shows the ad at once;
   * at 0, the default, no load does.
   */
  int showIntervalSeconds = 0;
  long lastStartTime = 0;

  public AppOpenManager(String adUnitId, AppOpenAdEvent adTracker) {
    this.adTracker = adTracker;
    this.adUnitId = adUnitId;
    this.application = AdInitializer.get().application;
    application.registerActivityLifecycleCallbacks(this);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }


  /**
   * Set before a request and cleared in both load callbacks, so repeat calls don't start parallel
   * requests.
   */
  boolean isLoading = false;

  GameAdLoadListener loadListener;

  public void loadAd(Activity activity) {
    // The activity is recorded even when the method returns early, so a later showAdIfReady can
    // use it.
    currentActivity = activity;
    // Do not load ad if there is an unused ad or one is already loading.
    if (isAdAvailable()) {
      return;
    }
    if (isLoading) {
      return;
    }
    isLoading = true;

    loadCallback =
        new AppOpenAd.AppOpenAdLoadCallback() {
          @Override
          public void onAdLoaded(@NonNull AppOpenAd ad) {
            isLoading = false;
            appOpenAd = ad;
            loadTime = (new Date()).getTime();
            GameSDKUtils.LOG.d("AppOpen AD onAdLoaded.");
            adTracker.loadResult(true).track();
            if (loadListener != null) {
              loadListener.onAdLoaded();
            }
            // Example: with showIntervalSeconds 5 and the start 3 s ago, 3000 < 5000, so the ad
            // shows. Resetting the interval to 0 keeps later loads from showing on their own.
            if (System.currentTimeMillis() - lastStartTime < showIntervalSeconds * 1000L) {
              showAdIfReady();
              showIntervalSeconds = 0;
            }
          }
          @Override
          public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            isLoading = false;
            GameSDKUtils.LOG.d("AppOpen AD onAdFailedToLoad. " + loadAdError.getCode() + ";"
                + loadAdError.getMessage());
            adTracker.loadResult(false).track();
            if (loadListener != null) {
              loadListener.onAdFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());
            }
          }
        };
    AdRequest request = new AdRequest.Builder().build();
    AppOpenAd.load(application, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
  }

  public boolean isAdAvailable() {
    return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
  }

  private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
    long dateDifference = (new Date()).getTime() - this.loadTime;
    long numMilliSecondsPerHour = 3600000;
    // Four hours gives 4 × 3,600,000 = 14,400,000 ms; an ad loaded exactly that long ago counts as
    // expired.
    return (dateDifference < (numMilliSecondsPerHour * numHours));
  }

  /**
   * Static, so the flag is shared by every instance of this class.
   */
  private static boolean isShowingAd = false;

  public void showAdIfReady() {
    if (!AdInitializer.get().enabled) {
      return;
    }
    if (currentActivity == null) {
      return;
    }
    // Even when showing is blocked, loadAd is called; it returns at once if an unused ad is held
    // or a load is running.
    if (isShowingAd || !isAdAvailable()) {
      Log.d("AppOpenManager", "Can not show ad.");
      loadAd(currentActivity);
      return;
    }
    Log.d("AppOpenManager", "Will show ad.");
    FullScreenContentCallback fullScreenContentCallback =
        new FullScreenContentCallback() {
          @Override
          public void onAdDismissedFullScreenContent() {
            // Set the reference to null so isAdAvailable() returns false.
            appOpenAd = null;
            isShowingAd = false;
            loadAd(currentActivity);
            adTracker.close().track();
          }

          @Override
          public void onAdFailedToShowFullScreenContent(AdError adError) {
            adTracker.showResult(false).track();
          }

          @Override
          public void onAdShowedFullScreenContent() {
            isShowingAd = true;
            adTracker.showResult(true).track();
          }

          @Override
          public void onAdClicked() {
            super.onAdClicked();
            adTracker.click().track();
          }
        };
    appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
    appOpenAd.show(currentActivity);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    // The start time is recorded before the show attempt, so a load that completes soon afterwards
    // can still show through the interval check in onAdLoaded.
    lastStartTime = System.currentTimeMillis();
    showAdIfReady();
    Log.d("AppOpenManager", "onStart");
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivityStarted(Activity activity) {
    // Activities whose class name starts with com.google clear the reference, so showAdIfReady
    // returns without showing over them.
    if (!activity.getClass().getName().startsWith("com.google")) {
      currentActivity = activity;
    }else{
      currentActivity = null;
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {}

  @Override
  public void onActivityPaused(Activity activity) {}

  @Override
  public void onActivityResumed(Activity activity) {
    if (!activity.getClass().getName().startsWith("com.google")) {
      currentActivity = activity;
    }else{
      currentActivity = null;
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Any destroyed activity clears the reference, even one that is not the current one. The next
    // start or resume sets it again.
    currentActivity = null;
  }

}
