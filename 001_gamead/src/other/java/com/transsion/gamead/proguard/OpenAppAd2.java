/*
 * Loads and shows an app-open ad through a TSplashAd and records each step with GameAnalytics.
 * onLoadFailed is the load entry point: it refuses while a load is in flight, starts a new
 * TSplashAd request when no ad is held, or reports an existing ad as loaded. show displays a held
 * ad in a new TSplashView, and reset destroys the splash ad before handing over to the base class.
 * splashAd is shared by all three methods, and loading by onLoadFailed and reset.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import com.google.gson.Gson;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.mediation.ad.TSplashAd;
import com.hisavana.mediation.ad.TSplashView;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.OpenAppAdManager;

public final class OpenAppAd2 extends OpenAppAdBase {
    public TSplashAd splashAd;
    public final Gson gson = new Gson();

    public OpenAppAd2(String adUnitId) {
        super(adUnitId);
    }

    @Override
    public final boolean isReady() {
        return this.splashAd != null && this.splashAd.hasAd();
    }

    @Override
    public final void onLoadFailed(int maxReties) {
        // A second call during a load is rejected with code -50 instead of starting a parallel
        // request.
        if (this.loading) {
            GameAdLog.warn("GAD_Open", "The open ad is loading,please wait for result by hs .");
            GameAnalytics.tracker(config.setUserLoadFail(-50).params);
        } else if (this.splashAd == null || !this.splashAd.hasAd()) {
            if (context == null) {
                GameAnalytics.tracker(config.setUserLoadFail(-30).params);
                // loading is cleared before reset() so that reset does not also log a skipped
                // load.
                loading = false;
                OpenAppAdManager.getInstance().notifyError(-30, "Can not get context,maybe open app ad is on destroy by hs.");
                GameAdLog.error("GAD_Open", "Can not get context,maybe open app ad is on destroy by hs.");
                reset();
                return;
            }
            // Set before loadAd so that a repeat call while the request runs takes the -50 branch.
            loading = true;
            this.splashAd = new TSplashAd(context, placeId);
            // The retry limit goes to OpenAdAdditionalListener, and the skip listener holds this
            // ad, so both can call back into it.
            this.splashAd.setRequestBody(new TAdRequestBody.AdRequestBodyBuild()
                    .setAdditionalListener(new OpenAdAdditionalListener(this, maxReties))
                    .build());
            this.splashAd.setOnSkipListener(new OpenAdSkipListener(this));
            GameAnalytics.tracker(config.setCallLoad(maxReties).params);
            GameAdLog.debug("GAD_Open", "Call load open ad by hs, the ad unit = " + placeId);
            this.splashAd.loadAd();
        } else {
            GameAdLog.debug("GAD_Open", "There is an unused ad or one is already loading by hs.");
            // An ad is already held, so callers are told it is loaded and the event is logged with
            // result 2.
            notifyLoaded();
            GameAnalytics.tracker(config.setLoadUnavailable().params);
        }
    }

    @Override
    public final void show(Activity activity) {
        // Three outcomes: -110 if load was never called, a show if an ad is held, and -100
        // otherwise.
        if (this.splashAd == null) {
            GameAdLog.debug("GAD_Open", "You should call load function first by hs.");
            notifyError(-110, "You should call load function first.");
            GameAnalytics.tracker(config.setUserShowFail(-110).params);
        } else if (this.splashAd.hasAd()) {
            GameAnalytics.tracker(config.setCallShow().params);
            TSplashView splashView = new TSplashView(activity);
            OpenAppAdManager.getInstance().getClass();
            this.splashAd.showAd(splashView);
            GameAdLog.debug("GAD_Open", "Request call show open ad by hs.");
        } else {
            GameAdLog.debug("GAD_Open", "The app open ad is not ready yet.");
            notifyError(-100, "The app open ad is not ready yet.");
            GameAnalytics.tracker(config.setUserShowFail(-100).params);
        }
    }

    @Override
    public final void reset() {
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
        if (loading) {
            GameAdLog.debug("GAD_Open", "Cancel loading open ad by hs.");
            GameAnalytics.tracker(config.setLoadSkipped().params);
        }
        GameAdLog.debug("GAD_Open", "On open app ad was destroy by hs.");
        super.reset();
    }
}
