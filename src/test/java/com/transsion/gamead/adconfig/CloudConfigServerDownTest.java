/*
 * Checks how the ad SDK behaves when its config server cannot be reached at start-up. A config
 * stored by an earlier launch has its ad switch turned off, and it is applied at once, so an
 * interstitial load fails with -40. The test then waits until five requests have failed and the
 * request state is back at 0. It restarts the server on the same port and broadcasts a
 * connectivity change, after which the server's config must be fetched, applied and stored in
 * place of the earlier one.
 */
package com.transsion.gamead.adconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.gamead.AdHelper;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.SdkRun;
import com.transsion.gamecore.util.EncryptSP;

import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigServerDownTest {

    @Test
    public void serverDownUsesTheStoredConfigAndRetriesWhenTheNetworkChanges() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        SdkServer server = SdkServer.start();
        // The stored copy differs from the server's copy in this one switch only, so the final
        // comparison shows that the server's copy replaced it.
        String earlier = server.data(SdkRun.APP_KEY, "config.json").replace("\"outOpen\": 1", "\"outOpen\": 0");
        EncryptSP.init(app);
        EncryptSP.putString("sp.key.adconfig", earlier);
        // The port is read before the server stops so that it can be handed back through the
        // gamead.server.port property when the server starts again.
        int port = new URL(server.url()).getPort();
        server.stop();

        SdkRun.initSdk(app, (state, message) -> { });
        // the stored config is applied: its ad switch is off, so ads are refused with -40
        assertFalse(AdConfigHelper.getAdSwitch());
        // A one-element array lets the anonymous listener write the failure code that the test
        // polls; 0 means no callback has arrived yet.
        int[] code = {0};
        AdHelper.loadInterstitial(app, new GameAdLoadListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int c, String msg) {
                code[0] = c;
            }
        });
        assertTrue(SdkRun.until(() -> code[0] != 0, 5000));
        assertEquals(-40, code[0]);
        // the requests fail five times, then the SDK waits for the network
        assertTrue(SdkRun.until(() -> AdConfigHelper.requestCount >= 5 && AdConfigHelper.requestState == 0, 20000));
        assertFalse(AdConfigHelper.isConfigReady());

        System.setProperty("gamead.server.port", String.valueOf(port));
        server = SdkServer.start();
        // Robolectric delivers this broadcast to the registered receivers, and it is the event the
        // waiting SDK needs before it requests again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(SdkRun.until(AdConfigHelper::isConfigReady, 10000));
        assertTrue(AdConfigHelper.getAdSwitch());
        // Both sides are parsed and serialised the same way, so whitespace in the stored string
        // does not affect the comparison.
        assertEquals(new JSONObject(server.data(SdkRun.APP_KEY, "config.json")).toString(),
                new JSONObject(EncryptSP.getString("sp.key.adconfig", null)).toString());
        server.stop();
    }
}
