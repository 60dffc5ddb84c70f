/*
 * Checks that each show or load call is refused through its listener when the config names no
 * app-open unit or when ads are switched off. The SDK is initialised while the local server runs,
 * and the server is then stopped. One recorder list collects every callback in order, so a single
 * assertion fixes both the error codes and their sequence.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AdRefusedTest {

    @Test
    public void withoutAnAppOpenUnitOrWithAdsSwitchedOffTheGameIsToldWhy() throws Exception {
        SdkServer server = SdkServer.start();
        SdkRun.initSdk(ApplicationProvider.getApplicationContext(), (state, message) -> { });
        server.stop();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();

        AdInitializer.get().appOpenUnitId = ""; // the game's config names no app-open unit
        // With an empty unit id, the app-open request fails with code -1. The callback arrives
        // asynchronously, so the next line polls for it.
        AdHelper.showAppOpen(5, SdkRun.recorder(GameAdLoadListener.class, calls));
        assertTrue(SdkRun.until(() -> !calls.isEmpty(), 5000));

        AdInitializer.get().totalSwitch = false; // the game turns its ads off
        // From here on, the assertion on the five entries follows without any wait. Each -4
        // refusal must therefore reach its listener during the call itself.
        AdHelper.showRewardWhenLoaded(game, SdkRun.recorder(GameAdRewardShowListener.class, calls));
        AdHelper.showInterstitialWhenLoaded(game, SdkRun.recorder(GameAdShowListener.class, calls));
        GameAdBannerListener banner = SdkRun.recorder(GameAdBannerListener.class, calls);
        AdHelper.showBanner(game, new FrameLayout.LayoutParams(-1, -2), banner);
        // With ads off, getBannerView gives null and also reports -4 to the listener, which makes
        // the fifth entry.
        assertNull(AdHelper.getBannerView(game, banner));
        assertEquals(Arrays.asList("onAdFailedToLoad -1", "onShowFailed -4", "onShowFailed -4",
                "onAdFailedToLoad -4", "onAdFailedToLoad -4"), calls);
        assertNull(game.findViewById(R.id.banner_ad_container));
    }
}
