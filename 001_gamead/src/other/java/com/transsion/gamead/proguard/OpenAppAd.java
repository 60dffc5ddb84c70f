/*
 * Drives one splash-style app-open ad through the ATSplashAd SDK. onLoadFailed acts as the load
 * call, and OpenAdListener receives its callbacks and updates the loading and idle fields they
 * share. show may only follow a successful load, and reset discards the SDK object and then hands
 * cleanup to the base class. Results are reported both as analytics events and through
 * notifyLoaded or notifyError.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.splashad.api.ATSplashAd;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.OpenAppAdManager;

import java.util.HashMap;

public final class OpenAppAd extends OpenAppAdBase {

    public ATSplashAd splashAd;

    public OpenAppAd(String id) {
        super(id);
    }

    @Override
    public final boolean isReady() {
        return splashAd != null && splashAd.isAdReady();
    }

    @Override
    public final void onLoadFailed(int requestIndex) {
        // A load is rejected with -50 while another is in flight, so only one ATSplashAd request
        // runs at a time.
        if (loading) {
            GameAdLog.warn("GAD_Open", "The open ad is loading,please wait for result by topOn .");
            GameAnalytics.tracker(config.loadRejectedEvent(-50).bundle);
        } else {
            if (splashAd == null || !splashAd.isAdReady()) {
                // Without a context no SDK object can be built, so the call fails with -30 and
                // resets the ad.
                if (context == null) {
                    GameAnalytics.tracker(config.loadRejectedEvent(-30).bundle);
                    loading = false;
                    OpenAppAdManager.getInstance().notifyLoadError(-30, "Can not get context,maybe open app ad is on destroy by topOn.");
                    GameAdLog.error("GAD_Open", "Can not get context,maybe open app ad is on destroy by topOn.");
                    reset();
                } else {
                    // loading is set before loadAd, so any call that arrives before the listener
                    // answers takes the -50 path.
                    loading = true;
                    GameAdLog.debug("GAD_Open", "Create topon open ad, the ad unit = " + placeId);
                    // Each load builds a new ATSplashAd with a listener carrying this
                    // requestIndex, which tags that load's analytics events.
                    splashAd = new ATSplashAd(context, placeId, new OpenAdListener(this, requestIndex), 5000);
                    HashMap<String, Object> localMap = new HashMap<>();
                    splashAd.setLocalExtra(localMap);
                    GameAdLog.debug("GAD_Open", "Call load open ad by topOn, the ad unit = " + placeId);
                    GameAnalytics.tracker(config.loadRequestEvent(requestIndex).bundle);
                    splashAd.loadAd();
                }
            } else {
                // If an ad is already ready, no new request is made; the caller is told it is
                // loaded.
                GameAdLog.debug("GAD_Open", "There is an unused ad or one is already loading by topOn.");
                notifyLoaded();
                GameAnalytics.tracker(config.alreadyLoadedEvent().bundle);
            }
        }
    }

    @Override
    public final void show(Activity activity) {
        // Error -110 means load was never called, and -100 means the ad exists but is not ready
        // yet.
        if (splashAd != null) {
            if (splashAd.isAdReady()) {
                // Each successful show adds a new full-screen FrameLayout over the activity's
                // content and renders the ad into it.
                FrameLayout splashContainer = new FrameLayout(activity);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                activity.addContentView(splashContainer, params);
                GameAdLog.debug("GAD_Open", "Call show open ad by TopOn.");
                splashAd.show(activity, splashContainer);
                GameAnalytics.tracker(config.showRequestEvent().bundle);
            } else {
                GameAdLog.debug("GAD_Open", "The app open ad is not ready yet.");
                notifyError(-100, "The app open ad is not ready yet.");
                GameAnalytics.tracker(config.showFailedEvent(-100).bundle);
            }
        } else {
            GameAdLog.debug("GAD_Open", "You should call load function first by topOn.");
            notifyError(-110, "You should call load function first.");
            GameAnalytics.tracker(config.showFailedEvent(-110).bundle);
        }
    }

    @Override
    public final void reset() {
        // splashAd is cleared before the loading check, so a load still in flight is recorded as a
        // cancel event.
        splashAd = null;
        if (loading) {
            GameAdLog.debug("GAD_Open", "Cancel loading open ad by topOn.");
            GameAnalytics.tracker(config.loadCancelEvent().bundle);
        }
        super.reset();
        GameAdLog.debug("GAD_Open", "On open app ad was destroy by topOn.");
    }
}
