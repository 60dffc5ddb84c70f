/*
 * Adapts AppOpenManager to AdLoadBase and ActivityAdLoader. The constructor takes
 * AdUtils.getAppName() as the open ad unit; a blank value leaves appOpenManager and adTracker
 * null. loadWithActivity fails fast to its listener when the manager is missing or app open is
 * disabled. Otherwise it installs a bridging listener, sets the show window and loads against the
 * given activity. startLoad loads without replacing the activity the manager has recorded.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.impl.ActivityAdLoader;
import com.transsion.gamead.impl.AdLoadBase;
import com.transsion.gamead.proguard.AdEventReporter;
import com.transsion.gamead.proguard.AdLog;

public class TopOnAppOpenAd extends AdLoadBase implements ActivityAdLoader {

  private static final String TAG_Open = "GAD_Open";

  private AdEventReporter adTracker;
  private AppOpenManager appOpenManager;

  public TopOnAppOpenAd() {
    super("GameAppOpenAd");
    String openUnitId = AdUtils.getAppName();
    if (openUnitId == null || openUnitId.trim().length() == 0) {
      AdLog.debug(TAG_Open, "Can not get open ad unit by TopOn while create.");
      return;
    }
    adTracker = new AdEventReporter(openUnitId);
    appOpenManager = new AppOpenManager(openUnitId, adTracker);
  }

  /**
   * 加载开屏广告
   */
  @Override
  protected void startLoad() {
    // Passing null leaves the manager's recorded activity unchanged.
    appOpenManager.loadAd(null);
  }

  @Override
  public void loadWithActivity(Activity activity, int showWindowSeconds, GameAdLoadListener listener) {
    if (appOpenManager == null) {
      // listener must be non-null on this path.
      listener.onAdFailedToLoad(-1, "TopOn AppOpen AD Unit Id is not Set!");
      AdLog.warn(TAG_Open, "TopOn open ad unit is not set, please check.");
      return;
    }
    // When showing is disabled, this reports a failure to the listener and returns.
    if (!AdInitializer.get().appOpenEnabled) {
      AdLog.debug(TAG_Open, "Disable to show open ad.");
      listener.onAdFailedToLoad(-1, "AD AppOpen load is disabled!");
      return;
    }
    // Keeps the caller's listener on the AdLoadBase side, while the manager only sees the bridge
    // below.
    loadListener = listener;
    // Manager results are routed through AdLoadBase.onLoadSuccess/onLoadFailed, while loadListener
    // keeps the caller's listener.
    appOpenManager.loadListener = new GameAdLoadListener() {
      @Override
      public void onAdLoaded() {
        AdLog.debug(TAG_Open, "On open ad load successful by TopOn.");
        onLoadSuccess();
      }

      @Override
      public void onAdFailedToLoad(int errorCode, String message) {
        AdLog.error(TAG_Open, "On open ad load fail by TopOn. The error code = " + errorCode
            + ", the error message = " + message);
        onLoadFailed(errorCode, message);
      }
    };
    // Example: with 5, an ad that loads within 5000 ms of the last process start is shown
    // immediately, and the field is reset to 0. With 0, no ad is ever shown on load.
    appOpenManager.showWindowSeconds = showWindowSeconds;
    appOpenManager.loadAd(activity);
    // Records the user's show request after the load is started, even when the manager already has
    // a ready ad and skips loading.
    adTracker.setUserShow().track();
  }
}
