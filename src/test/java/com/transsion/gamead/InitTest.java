/*
 * Checks that init reads the game's config, reports state 200 as its last state and picks up the
 * unit ids and app key of the default source. It also checks that a second init keeps the SDK
 * ready. States are collected in a list so that only the last one is checked.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initReadsTheAppConfigAndReaches200() throws Exception {
        List<Integer> states = new ArrayList<>();
        SdkRun.initSdk(ApplicationProvider.getApplicationContext(), (state, message) -> states.add(state));

        assertTrue(AdInitializer.isInitialized());
        assertEquals(200, (int) states.get(states.size() - 1));
        AdInitializer sdk = AdInitializer.get();
        // the config's default source is AdMob (2): its unit ids are read from the "test" section
        assertEquals("admob-interstitial", sdk.interstitialUnitId);
        assertEquals("admob-reward", sdk.rewardUnitId);
        // The same key as SdkRun.APP_KEY, with which the server's data is looked up.
        assertEquals("example-test-key", sdk.getAppKey());

        // a second init, as a game may call it again, leaves the SDK ready
        SdkRun.initSdk(ApplicationProvider.getApplicationContext(), (state, message) -> states.add(state));
        assertTrue(AdInitializer.isInitialized());
        assertEquals(200, (int) states.get(states.size() - 1));
    }
}
