/*
 * Wraps an AppOpenManager as a GameAd. The constructor builds the manager and its AppOpenAdEvent
 * stats from the value of GameAdUtils.getCountryCode(). If that value is null or blank, neither
 * field is created and loadAd reports a failure. Otherwise loadAd stores the caller's listener as
 * loadListener, routes the manager's results into the inherited onLoaded/onLoadFailed hooks,
 * starts a manager load and tracks it.
 */
package com.transsion.gamead.impl.admob;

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
        if (!AdInitializer.get().testDevice) {
            Log.isLoggable("GameAppOpenAd", Log.VERBOSE);
        }
    }

    private AppOpenManager appOpenManager;
    private AppOpenAdEvent appOpenStats;

    public GameAppOpenAd() {
        super("GameAppOpenAd");
        String adUnitId = GameAdUtils.getCountryCode();
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            return;
        }

        appOpenStats = new AppOpenAdEvent(adUnitId);
        appOpenManager = new AppOpenManager(adUnitId, appOpenStats);
    }

    @Override
    protected void loadAd3() {
        appOpenManager.loadAd(null);
    }

    @Override
    public void loadAd(Activity appOpenActivity, int appOpenActivityShowOffset, GameAdLoadListener loadListener) {
        // A null manager means the constructor found no usable unit id, so the caller gets code -1
        // at once.
        if (appOpenManager == null) {
            GameSDKUtils.LOG.e("Admob AppOpen AD Unit Id is not Set!");
            loadListener.onAdFailedToLoad(-1, "AD AppOpen Unit Id is not Set!");
            return;
        }
        // When ads are disabled, the call returns without notifying the listener.
        if (!AdInitializer.get().enabled) {
            return;
        }
        this.loadListener = loadListener;
        // The manager reports to GameAd's hooks instead of calling the caller's listener directly.
        appOpenManager.loadListener = new GameAdLoadListener() {
            @Override
            public void onAdLoaded() {
                onLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode, String err) {
                onLoadFailed(errorCode, err);
            }
        };
        appOpenManager.showIntervalSeconds = appOpenActivityShowOffset;
        appOpenManager.loadAd(appOpenActivity);
        appOpenStats.loadAd3().track();
    }

}
