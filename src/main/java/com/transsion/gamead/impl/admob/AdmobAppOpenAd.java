/*
 * Wraps an app-open ad manager as an activity-based ad loader. The constructor builds the event
 * reporter and the manager only when the app name is non-blank. loadWithActivity checks for the
 * manager and the global enable flag, then installs a bridge listener that turns manager results
 * into the base class's onLoadSuccess and onSourceLoadFailed calls. It then passes the show
 * interval on, loads with the activity and tracks a user-show event. startLoad loads through the
 * same manager with no activity.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.util.Log;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.impl.ActivityAdLoader;
import com.transsion.gamead.impl.AdLoadBase;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.AdEventReporter;

public class AdmobAppOpenAd extends AdLoadBase implements ActivityAdLoader {

    /**
     * Null when the app name is blank, which makes loadWithActivity fail at once with code -1.
     */
    private AppOpenManager appOpenManager;
    private AdEventReporter tracker;

    static {
        if (!AdInitializer.get().debuggable) {
            Log.isLoggable("GameAppOpenAd", Log.VERBOSE);
        }
    }

    public AdmobAppOpenAd() {
        super("GameAppOpenAd");
        String appName = AdUtils.getAppName();
        // Whitespace-only names count as missing, so "  " leaves both fields null.
        if (appName == null || appName.trim().length() == 0) {
            return;
        }
        tracker = new AdEventReporter(appName);
        appOpenManager = new AppOpenManager(appName, tracker);
    }

    @Override
    protected void startLoad() {
        // Passes no activity, unlike loadWithActivity, and reuses whatever listener and interval
        // the last loadWithActivity call set on the manager.
        appOpenManager.loadAd(null);
    }

    @Override
    public void loadWithActivity(Activity activity, int showIntervalSeconds, final GameAdLoadListener adLoadListener) {
        if (appOpenManager == null) {
            adLoadListener.onAdFailedToLoad(-1, "AD AppOpen Unit Id is not Set!");
            AdLog.warn("GAD_Open", "Admob AppOpen AD Unit Id is not Set, please check.");
            return;
        }
        if (!AdInitializer.get().appOpenEnabled) {
            AdLog.info("GAD_Open", "Disable open ad.");
            adLoadListener.onAdFailedToLoad(-1, "AD AppOpen load is disabled!");
            return;
        }
        // Stored before the bridge is installed, so the caller's listener is already in the
        // inherited field when the manager reports back.
        loadListener = adLoadListener;
        // Replaced on every call, so only the latest caller's wiring receives results.
        appOpenManager.loadListener = new GameAdLoadListener() {
            @Override
            public void onAdLoaded() {
                AdLog.debug("GAD_Open", "On admob open ad load.");
                onLoadSuccess();
            }

            @Override
            public void onAdFailedToLoad(int errorCode, String errorMsg) {
                onSourceLoadFailed(errorCode, errorMsg, "Admob app open fail to load.");
                AdLog.debug("GAD_Open", "On admob open ad failed, the code = " + errorCode + "," + "the message = " + errorMsg);
            }
        };
        AdLog.debug("GAD_Open", "Check open ad show if loaded.");
        // Set before loadAd so that call already sees the new interval.
        appOpenManager.showIntervalSeconds = showIntervalSeconds;
        appOpenManager.loadAd(activity);
        // Tracked once loadAd returns, whatever the load's outcome.
        tracker.setUserShow().track();
    }
}
