/*
 * Bridges the game's app-open ad API to HsOpenManager, which holds the TSplashAd and the show
 * logic. The constructor builds a reporter and a manager only when the app name is non-blank, so
 * every later call depends on that name. loadWithActivity checks the setup and the enabled flag,
 * then installs a listener that forwards the manager's results into the AdLoadBase success and
 * failure paths. It then passes on the show timeout and starts a fetch, while startLoad, driven by
 * the base class, fetches again without changing the activity.
 */
package com.transsion.gamead.impl.hs;

import android.app.Activity;
import android.util.Log;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.impl.ActivityAdLoader;
import com.transsion.gamead.impl.AdLoadBase;
import com.transsion.gamead.proguard.AdEventReporter;
import com.transsion.gamead.proguard.AdLog;

public class HsAppOpenAd extends AdLoadBase implements ActivityAdLoader {

    /**
     * Verbose logging turns on either from the initializer's debuggable flag or from the platform
     * log level for the "GameAppOpenAd" tag. HsOpenManager copies this value once into its own
     * DEBUG.
     */
    static final boolean debug = AdInitializer.get().debuggable || Log.isLoggable("GameAppOpenAd", Log.VERBOSE);

    private HsOpenManager openManager;
    private AdEventReporter adReporter;

    public HsAppOpenAd() {
        super("GameAppOpenAd");
        String appName = AdUtils.getAppName();
        // A null or whitespace-only name leaves both fields null, which loadWithActivity reports
        // as an unset ad unit.
        if (appName != null && appName.trim().length() != 0) {
            this.adReporter = new AdEventReporter(appName);
            this.openManager = new HsOpenManager(appName, this.adReporter);
        }
    }

    @Override
    protected void startLoad() {
        // Passing null keeps whatever activity the manager last recorded from lifecycle callbacks.
        openManager.fetchAd(null);
    }

    @Override
    public void loadWithActivity(Activity activity, int showTimeout, GameAdLoadListener listener) {
        if (this.openManager == null) {
            listener.onAdFailedToLoad(-1, "AD AppOpen Unit Id is not Set!");
            AdLog.warn("GAD_Open", "Hs open ad unit is not set, please check.");
            return;
        }
        // With appOpenEnabled off, this reports a failure to the listener and returns.
        if (!AdInitializer.get().appOpenEnabled) {
            listener.onAdFailedToLoad(-1, "AD AppOpen load is disabled!");
            return;
        }
        // Stored before fetching so the base class callbacks reach this caller.
        this.loadListener = listener;
        HsOpenManager openManager = this.openManager;
        // Replaces any listener set by an earlier call, so the manager notifies only the latest
        // caller.
        openManager.loadListener = new GameAdLoadListener() {
            @Override
            public void onAdLoaded() {
                AdLog.verbose("GAD_Open", "Open ad load successful by hs");
                onLoadSuccess();
            }

            @Override
            public void onAdFailedToLoad(int code, String msg) {
                AdLog.error("GAD_Open", "Open ad load failed by hs, error code = " + code + ", error message = " + msg);
                onSourceLoadFailed(code, msg,"HS open ad failed load." );
            }
        };
        // The timeout is set before fetchAd so that a load finishing during this fetch already
        // uses it.
        openManager.setShowTimeout(showTimeout);
        this.openManager.fetchAd(activity);
        // The show request is tracked after the fetch starts, even when the ad was already loaded
        // or loading and fetchAd returned early.
        this.adReporter.setUserShow().track();
    }
}
