/*
 * Checks the analytics events recorded by init and by an interstitial load. event() scans
 * GameAnalytics' recent events for the first one with the given target and action, and returns
 * null when none matches. After init with a stored config, source_request must carry the app key
 * and SDK version, initComplete must exist, and the tracker for AdEventListener must be
 * AdEventReporterImpl. The interstitial load event must then name its source, its value and the
 * app key.
 */
package com.transsion.gamead.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdSdkUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.SdkRun;
import com.transsion.gamecore.track.TrackerHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest {
    private SdkServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns the first match in list order, so a repeated event is checked only by its first
     * entry.
     */
    private static Bundle event(String target, String action) {
        for (Bundle event : GameAnalytics.getRecentEvents()) {
            if (target.equals(event.getString("target")) && action.equals(event.getString("action"))) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void initAndAdEventsCarryTheSdkVersionAppKeyAndSource() throws Exception {
        server = SdkServer.start();
        Application app = ApplicationProvider.getApplicationContext();
        SdkRun.storeConfigOfEarlierLaunch(app, server, 2);
        SdkRun.initSdk(app, (state, message) -> { });
        // Polled for up to ten seconds rather than read as soon as initSdk returns.
        assertTrue(SdkRun.until(() -> event("gamead", "source_request") != null, 10000));
        // built before the app key was read, sent after
        Bundle request = event("gamead", "source_request");
        assertEquals(SdkRun.APP_KEY, request.getString("app_key"));
        assertEquals(AdSdkUtils.getSdkVersion(app), request.getString("ad_ver"));
        assertNotNull(event("gamead", "initComplete"));
        assertTrue(TrackerHelper.getTracker(AdEventListener.class) instanceof AdEventReporterImpl);

        // Only the recorded events matter here, so both callbacks are left empty.
        AdHelper.loadInterstitial(app, new GameAdLoadListener() {
            @Override public void onAdLoaded() { }
            @Override public void onAdFailedToLoad(int code, String msg) { }
        });
        assertTrue(SdkRun.until(() -> event("interstitial", "load") != null, 5000));
        Bundle load = event("interstitial", "load");
        assertEquals("admob", load.getString("source"));
        assertEquals("admob-interstitial", load.getString("value"));
        assertEquals(SdkRun.APP_KEY, load.getString("app_key"));
    }
}
