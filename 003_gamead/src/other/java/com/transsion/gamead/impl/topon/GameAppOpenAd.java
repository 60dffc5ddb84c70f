/*
 * Adapts the TopOn app-open flow to the GameAd base class. The constructor builds an
 * AppOpenAdEvent reporter and an AppOpenManager keyed by the value from
 * GameAdUtils.getCountryCode(). loadAd installs a listener on the manager that forwards results to
 * the base class's onLoaded and onLoadFailed, then starts the request. When that value is blank,
 * both fields stay null and loadAd reports failure -1 instead of loading.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.util.Log;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.impl.AdLoader2;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.proguard.AppOpenAdEvent;
import com.transsion.gamecore.util.GameSDKUtils;

public class GameAppOpenAd extends GameAd implements AdLoader2 {

    static {
        if (!AdInitializer.get().debug) {
            Log.isLoggable("GameAppOpenAd", Log.VERBOSE);
        }
    }

    private AppOpenAdEvent adReporter;

    private AppOpenManager appOpenManager;

    public GameAppOpenAd() {
        super("GameAppOpenAd");

        String adUnitId = GameAdUtils.getCountryCode();
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            return;
        }

        adReporter = new AppOpenAdEvent(adUnitId);
        appOpenManager = new AppOpenManager(adUnitId, adReporter);

    }

    @Override
    protected void performLoad() {
        appOpenManager.requestAd(null);
    }


    @Override
    public void loadAd(Activity activity, int resumeDelaySeconds, GameAdLoadListener loadListener) {
        if (appOpenManager == null) {
            GameSDKUtils.LOG.e("TopOn AppOpen AD Unit Id is not Set!");
            loadListener.onAdFailedToLoad(-1, "TopOn AppOpen AD Unit Id is not Set!");
            return;
        }

        // With ads disabled globally the call returns silently: the listener is neither stored nor
        // notified.
        if (!AdInitializer.get().enabled) {
            return;
        }

        this.loadListener = loadListener;
        this.appOpenManager.loadListener = new GameAdLoadListener() {
            @Override
            public void onAdLoaded() {
                onLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode, String errorMessage) {
                onLoadFailed(errorCode, errorMessage);
            }
        };
        // The delay and the forwarding listener are set before requestAd so the request uses this
        // call's settings; the request event is reported only after the request has started.
        this.appOpenManager.resumeDelaySeconds = resumeDelaySeconds;
        this.appOpenManager.requestAd(activity);
        adReporter.request().report();
    }

}
