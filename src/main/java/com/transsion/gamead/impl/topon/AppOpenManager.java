package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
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
import com.transsion.gamead.proguard.AdEventReporter;
import com.transsion.gamead.proguard.AdLog;

import java.util.Date;
import java.util.HashMap;

/**
 * For back open ad,
 * <p>
 * The application code ensures that AppOpenManager only shows one app open ad.
 */
public class AppOpenManager
    implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
  /**
   * Static, so the flag is shared by every instance. It is set by onAdShow and cleared by
   * onAdDismiss, and showAd refuses to show while it is true.
   */
  private static boolean isShowing = false;
  private ATSplashAd splashAd = null;
  private long lastLoadTime = 0;
  private Activity currentActivity;
  private Application application;
  /**
   * 所在activity窗口显示的时间长度
   */
  int showWindowSeconds = 0;
  /**
   * Set in onStart and compared against showWindowSeconds in onAdLoaded.
   */
  long lastStartTime = 0L;
  GameAdLoadListener loadListener;
  AdEventReporter adTracker;
  /**
   * Keeps only one load in flight. It is cleared by onAdLoaded and onNoAdError.
   */
  boolean loading = false;

  public AppOpenManager(String appOpenAdId, AdEventReporter adTracker) {
    this.adTracker = adTracker;
    this.application = AdInitializer.get().application;
    application.registerActivityLifecycleCallbacks(this);
    AdLog.debug("GAD_Open", "Create topon open ad, the ad unit = " + appOpenAdId);
    splashAd = new ATSplashAd(application, appOpenAdId, new ATSplashAdListener() {
      /**
       * Callback when splash ad is loaded. You can check the loading time and things like that here.
       *
       * @param isTimeout check splash ad is timeout.
       */
      @Override
      public void onAdLoaded(boolean isTimeout) {
        // Cleared first, so the showAd call below can start a fresh load if it needs to.
        loading = false;
        // Drives the 4-hour freshness check in isAdReady.
        lastLoadTime = new Date().getTime();
        AdLog.debug(TAG_Open, "Loaded open ad by TopOn.");
        AppOpenManager.this.adTracker.setLoadResult(true).track();
        if (loadListener != null) {
          loadListener.onAdLoaded();
        }
        //如果当前显示的activity停留时间满足条件，在load后显示
        if (System.currentTimeMillis() - lastStartTime < showWindowSeconds * 1000L) {
          AdLog.debug(TAG_Open, "Show open ad now by TopOn.");
          showAd();
          showWindowSeconds = 0;
        }
      }

      /**
       * Callback when splash ad is timeout.
       */
      @Override
      public void onAdLoadTimeout() {
        AdLog.warn(TAG_Open, "Load open ad time out by TopOn.");
      }

      /**
       * Callback when there is no ad to show.
       *
       * @param adError ad error object for detail error info.
       */
      @Override
      public void onNoAdError(AdError adError) {
        AdLog.error(TAG_Open, "Load top on ad error, the code = " + adError.getCode() + ",message = " + adError.getDesc());
        loading = false;
        AppOpenManager.this.adTracker.setLoadResult(false).track();
        if (loadListener != null) {
          loadListener.onAdFailedToLoad(Integer.parseInt(adError.getCode()), adError.getDesc());
        }
      }

      /**
       * Callback when splash ad is successfully shown.
       *
       * @param entity show callback of ad source info.
       */
      @Override
      public void onAdShow(ATAdInfo entity) {
        AdLog.debug(TAG_Open, "Show open ad by TopOn.");
        isShowing = true;
        AppOpenManager.this.adTracker.setShowResult(true).track();
      }

      /**
       * Callback when splash ad is clicked.
       *
       * @param entity click callback of ad source info.
       */
      @Override
      public void onAdClick(ATAdInfo entity) {
        AdLog.debug(TAG_Open, "Click open ad by TopOn.");
        AppOpenManager.this.adTracker.setClick().track();
      }

      /**
       * Callback when splash ad is closed.
       *
       * @param entity          close callback of ad source info.
       * @param splashAdExtraInfo splash ad extra info including your request amount.
       */
      @Override
      public void onAdDismiss(ATAdInfo entity, ATSplashAdExtraInfo splashAdExtraInfo) {
        AdLog.debug(TAG_Open, "Close open ad by TopOn.");
        isShowing = false;
        // Reload a new ad when the previous one is closed.
        loadAd(currentActivity);
        AppOpenManager.this.adTracker.setClose().track();
      }
    },
        5000,
        "{\"unit_id\":1333299,\"nw_firm_id\":2,\"adapter_class\":\"com.anythink.network.admob.AdmobATSplashAdapter\",\"content\":\"{\\\"orientation\\\":\\\"1\\\",\\\"unit_id\\\":\\\"ca-app-pub-3940256099942544\\\\\\/1033173712\\\",\\\"app_id\\\":\\\"ca-app-pub-0000000000000000~0000000000\\\"}\"}"
    );
    ATSplashAd.entryAdScenario(appOpenAdId, "");
    // The process ON_START event reaches onStart, which is when the app comes to the foreground.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  private static final String TAG_Open = "GAD_Open";

  /**
   * Request an ad.
   */
  public void loadAd(Activity activity) {
    // Passing null keeps the activity already tracked. TopOnAppOpenAd.startLoad relies on this.
    if (activity != null) {
      currentActivity = activity;
    }
    // Do not load ad if there is an unused ad.
    if (isAdReady()) {
      AdLog.warn(TAG_Open, "Have unused ad, no need to fetch another open ad by TopOn.");
      return;
    }
    if (!loading) {
      AdLog.debug(TAG_Open, "Call load open ad by TopOn.");
      loading = true;
      splashAd.loadAd();
    }
  }

  public boolean isAdReady() {
    if (splashAd == null) {
      return false;
    }
    if (!splashAd.isAdReady()) {
      return false;
    }
    // 4 hours is 4 * 3,600,000 = 14,400,000 ms. An older ad counts as not ready and gets
    // refetched.
    return wasLoadTimeLessThanNHoursAgo(4);
  }

  /**
   * Utility method to check if ad was loaded less than n hours ago.
   */
  private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
    // Before the first load lastLoadTime is 0, so the difference is huge and the result is false.
    long dateDifference = (new Date()).getTime() - this.lastLoadTime;
    long numMilliSecondsPerHour = 3600000;
    return (dateDifference < (numMilliSecondsPerHour * numHours));
  }

  /**
   * Shows the ad if one isn't already shown. 广告显示的时机是第一个界面能和用户交互时
   */
  public void showAd() {
    // When appOpenEnabled is off, no open ad is ever shown.
    if (!AdInitializer.get().appOpenEnabled) {
      return;
    }
    if (currentActivity == null) {
      return;
    }
    // If the app open ad is already showing, do not show the ad again.
    if (isShowing || !isAdReady() || currentActivity == null) {
      // An ad that is showing, stale or not loaded leads to a fetch instead of a show.
      loadAd(currentActivity);
      AdLog.debug(TAG_Open, "Can not show ad, fetch by TopOn.");
      return;
    }
    AdLog.debug(TAG_Open, "Prepare to show open ad.");
    // showAd can be called from SDK callbacks, but view work must run on the UI thread.
    currentActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // A full-screen container is added above the activity content to host the splash ad.
        FrameLayout container = new FrameLayout(currentActivity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
        currentActivity.addContentView(container, params);

        // The sensor orientation is locked to the current one. An undefined orientation falls back
        // to portrait. The display size in pixels becomes the size hint.
        int orientation = currentActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
          currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
          params.width = currentActivity.getResources().getDisplayMetrics().widthPixels;
          params.height = currentActivity.getResources().getDisplayMetrics().heightPixels;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
          currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
          params.width = currentActivity.getResources().getDisplayMetrics().widthPixels;
          params.height = currentActivity.getResources().getDisplayMetrics().heightPixels;
        } else {
          currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
          params.width = currentActivity.getResources().getDisplayMetrics().widthPixels;
          params.height = currentActivity.getResources().getDisplayMetrics().heightPixels;
        }

        // The width and height are passed to the splash ad as key_width and key_height.
        HashMap<String, Object> localExtra = new HashMap<>();
        localExtra.put("key_width", params.width);
        localExtra.put("key_height", params.height);

        splashAd.setLocalExtra(localExtra);
        AdLog.debug(TAG_Open, "Call show open ad by TopOn.");
        splashAd.show(currentActivity, container);
      }
    });
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    lastStartTime = System.currentTimeMillis();
    showAd();
  }

  // ActivityLifecycleCallback methods.
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivityStarted(Activity activity) {
    // Activities from the Google SDK are ad activities; they clear currentActivity
    // instead of becoming the activity that shows the ad.
    if (!activity.getClass().getName().startsWith("com.google")) {
      currentActivity = activity;
    } else {
      currentActivity = null;
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
    // Activities from the Google SDK are ad activities; they clear currentActivity
    // instead of becoming the activity that shows the ad.
    if (!activity.getClass().getName().startsWith("com.google")) {
      currentActivity = activity;
    } else {
      currentActivity = null;
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {}

  @Override
  public void onActivityPaused(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Destroying any activity clears currentActivity, even when it is not the tracked one.
    currentActivity = null;
  }
}
