/*
 * Wraps an app-open splash ad behind the GameAd interface by handing all work to one HsOpenManager
 * built from the device country code. The constructor leaves the manager unset when no country
 * code is available, and loadAd then reports failure instead of loading. A successful loadAd
 * installs a listener on the manager that forwards results to the inherited onLoaded and
 * onLoadFailed. It then passes on the delay window, starts the load and reports a show request.
 */
package com.transsion.gamead.impl.hisavana;

import android.app.Activity;
import android.util.Log;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.impl.AppOpenAd2;
import com.transsion.gamead.proguard.AppOpenAdEvent;

public class HsAppOpenAd extends GameAd implements AppOpenAd2 {
    /**
     * Verbose logging is on for test devices, or when the GameAppOpenAd tag is loggable at
     * VERBOSE.
     */
    static final boolean debugEnabled = AdInitializer.get().testDevice || Log.isLoggable("GameAppOpenAd", Log.VERBOSE);
    private HsOpenManager openManager;
    private AppOpenAdEvent statsReporter;

    public HsAppOpenAd() {
        super("GameAppOpenAd");
        String countryCode = GameAdUtils.getCountryCode();
        if (countryCode == null || countryCode.trim().length() == 0) {
            return;
        }

        statsReporter = new AppOpenAdEvent(countryCode);
        openManager = new HsOpenManager(countryCode, statsReporter);
    }

    @Override
    protected void loadAd3() {
        openManager.loadAd(null);
    }

    @Override
    public void loadAd(Activity activity, int delaySeconds, GameAdLoadListener listener) {
        if (openManager == null) {
            if (debugEnabled) {
                Log.d("GameAppOpenAd", "showWhenLoaded()-> AD Unit Id is not Set!");
            }
            listener.onAdFailedToLoad(-1, "AD AppOpen Unit Id is not Set!");
            return;
        }

        // When ads are globally disabled the call returns without invoking the listener, so the
        // caller gets neither success nor failure.
        AdInitializer ai = AdInitializer.get();
        if (!ai.enabled) {
            return;
        }

        this.loadListener = listener;
        // The manager's listener is replaced on every call, so only the latest loadAd caller's
        // flow receives results.
        openManager.loadListener = new GameAdLoadListener() {
            @Override
            public void onAdLoaded() {
                onLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode, String errorMessage) {
                onLoadFailed(errorCode, errorMessage);
            }
        };

        openManager.setDelaySeconds(delaySeconds);
        openManager.loadAd(activity);
        statsReporter.showRequestEvent().report();
    }
}
