/*
 * Checks that init fails with state 400 and a message naming game_sdk_config.json when the app's
 * assets hold no such file. A wrapper Application delegates to the test context except for its
 * assets.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.AssetManager;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitWithoutConfigTest {

    /** A game whose assets hold no game_sdk_config.json. */
    static class GameWithoutConfig extends Application {
        GameWithoutConfig() {
            // Wraps the test application, so every call other than getAssets goes to the real
            // context.
            attachBaseContext(ApplicationProvider.getApplicationContext());
        }

        @Override
        public AssetManager getAssets() {
            // A new, empty AssetManager, so the config file cannot be found.
            return new AssetManager();
        }
    }

    @Test
    public void initWithoutTheConfigFileEndsIn400() throws Exception {
        int[] last = {-1};
        String[] message = {null};
        // One-element arrays let the lambda record the state and message, since locals captured by
        // a lambda must be effectively final.
        AdInitializer.setInitListener((state, msg) -> {
            last[0] = state;
            message[0] = msg;
        });
        // Calls init directly, because SdkRun.initSdk waits for isInitialized, which never becomes
        // true here.
        AdInitializer.init(new AdInitializer.Builder(new GameWithoutConfig()).setEnv("test"));
        assertTrue(SdkRun.until(() -> last[0] == 400, 10000));

        assertFalse(AdInitializer.isInitialized());
        // The message doubles as the assertion text, so a failure shows what init actually
        // reported.
        assertTrue(message[0], message[0].contains("game_sdk_config.json"));
        assertEquals(400, last[0]);
    }
}
