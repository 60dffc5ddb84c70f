/*
 * Checks a first launch with nothing stored. Init fetches the config from the test server, stores
 * it under sp.key.adconfig and exposes its fields through AdConfigHelper. Each getter is compared
 * with the server's config.json, and after a half-second idle the request count must still be 1.
 */
package com.transsion.gamead.adconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.gamead.SdkRun;
import com.transsion.gamecore.util.EncryptSP;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigTest {
    SdkServer server;

    /**
     * Runs even when an assertion fails, so the server started by the test is always stopped.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstLaunchFetchesStoresAndAppliesTheServersConfig() throws Exception {
        server = SdkServer.start();
        Application app = ApplicationProvider.getApplicationContext();
        // Read before init, so the later true can only come from the fetched config.
        assertFalse(AdConfigHelper.isOpenPrivacy());

        SdkRun.initSdk(app, (state, message) -> { });
        assertTrue(SdkRun.until(AdConfigHelper::isConfigReady, 10000));

        JSONObject config = new JSONObject(server.data(SdkRun.APP_KEY, "config.json"));
        assertEquals(config.toString(), new JSONObject(EncryptSP.getString("sp.key.adconfig", null)).toString());
        assertEquals(config.getInt("sourceType"), AdConfigHelper.getAdSource());
        assertEquals(config.getInt("outOpen") == 1, AdConfigHelper.getAdSwitch());
        assertTrue(AdConfigHelper.isOpenPrivacy());
        assertTrue(AdConfigHelper.backCanBeIntercepted());
        assertEquals(config.getJSONArray("versionList").toString(), AdConfigHelper.getVersionList());
        // one request is enough once it succeeded
        SdkRun.idle(500);
        assertEquals(1, AdConfigHelper.requestCount);
    }
}
