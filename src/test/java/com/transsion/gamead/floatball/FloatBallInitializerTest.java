/*
 * Checks that a cloud config with float_open set to 0 keeps the float ball from being set up. The
 * test copies the stub config into a temporary data directory with that one switch changed, and
 * points the test server at it through the gamead.server.data property. Once the config is ready
 * and a short idle has passed, no WebView may exist.
 */
package com.transsion.gamead.floatball;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.gamead.SdkRun;
import com.transsion.gamead.adconfig.AdConfigHelper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class FloatBallInitializerTest {

    @Test
    public void aCloudConfigWithTheBallOffAddsNothing() throws Exception {
        // the server's data with "float_open": 0
        Path data = Files.createTempDirectory("sdkserver");
        // The path is relative to the working directory that the tests run from.
        Path config = Paths.get("stubs/sdkserver/data", SdkRun.APP_KEY, "config.json");
        Files.createDirectory(data.resolve(SdkRun.APP_KEY));
        Files.write(data.resolve(SdkRun.APP_KEY).resolve("config.json"), new String(Files.readAllBytes(config),
                StandardCharsets.UTF_8).replace("\"float_open\": 1", "\"float_open\": 0").getBytes(StandardCharsets.UTF_8));
        // The property is set before SdkServer.start so that the started server serves the edited
        // copy.
        System.setProperty("gamead.server.data", data.toString());
        SdkServer server = SdkServer.start();
        Application app = ApplicationProvider.getApplicationContext();
        SdkRun.storeConfigOfEarlierLaunch(app, server, 3);
        SdkRun.initSdk(app, (state, message) -> { });
        assertTrue(SdkRun.until(AdConfigHelper::isConfigReady, 10000));
        // The short idle gives any work that the ready config starts time to run, so a null
        // WebView means none was created.
        SdkRun.idle(300);

        assertNull(FloatBallInitializer.getInstance().getWebView());
        server.stop();
    }
}
