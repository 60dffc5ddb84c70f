/*
 * Turns interstitial callback codes into analytics events and stored ad-info records through one
 * AdInfoManager. The codes -20 and -10 are handled as a failed show, 10 as a successful show and
 * 20 as a close; any other code is ignored.
 */
package com.transsion.gamead.proguard;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.GameAdManager;
import com.transsion.gamead.adconfig.AdConfigHelper;

import java.util.concurrent.ScheduledFuture;

public final class InterstitialEventHandler {

    public ScheduledFuture timeoutFuture = null;

    public final AdInfoManager interstitialState;


    public InterstitialEventHandler() {
        interstitialState = new AdInfoManager();
    }


    public final void onEvent(int code, String msg) {
        AdInfoManager manager = interstitialState;
        manager.getClass();
        if (code != -20 && code != -10) {
            if (code != 10) {
                if (code == 20) {
                    GameAdLog.debug("GAD_Interstitial", "On call interstitial page close by ps, the plan id = " + manager.cacheKey);
                    // On close the record is saved as "3" and the cache is cleared. The next
                    // interstitial is then requested at once under the manager's lock, with
                    // configReady forced true.
                    manager.saveAdInfoAsync(manager.cacheKey, "3");
                    GameAnalytics.tracker(new InterstitialEvent(manager.cacheKey, manager.sdkVersion).closeEvent().params);
                    manager.clearCache();
                    synchronized (manager) {
                        AdConfigHelper.configReady = true;
                        AdHelper.loadInterstitial(manager.context, GameAdManager.getInstance().loadListener);
                    }
                }
            } else {
                GameAdLog.debug("GAD_Interstitial", "On call interstitial show successful by ps, the plan id = " + manager.cacheKey);
                GameAnalytics.tracker(new InterstitialEvent(manager.cacheKey, manager.sdkVersion).showSuccessEvent().params);
                // Success is tracked and saved as "1" but the cache is kept, unlike in the close
                // and failure branches.
                manager.saveAdInfoAsync(manager.cacheKey, "1");
            }
        } else {
            // Show failed: report the failure code with the show action
            AdRequestBundle event = new InterstitialEvent("-1", manager.sdkVersion);
            // The event is keyed "-1" and drops msg, adSourceId, hsInfo and responseId, so it
            // carries only action, result 0 and the code; the code is also saved as the record's
            // status.
            event.params.putString("action", "show");
            event.params.putInt("result", 0);
            event.params.putInt("code", code);
            event.params.remove("msg");
            event.params.remove("adSourceId");
            event.params.remove("hsInfo");
            event.params.remove("responseId");
            GameAnalytics.tracker(event.params);
            manager.saveAdInfoAsync("-1", String.valueOf(code));
            manager.clearCache();
        }
    }
}
