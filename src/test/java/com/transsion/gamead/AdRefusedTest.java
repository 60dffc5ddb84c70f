package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import java.lang.reflect.Proxy;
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
        AdHelper.showAppOpen(5, recorder(GameAdLoadListener.class, calls));
        assertTrue(SdkRun.until(() -> !calls.isEmpty(), 5000));

        AdInitializer.get().totalSwitch = false; // the game turns its ads off
        AdHelper.showRewardWhenLoaded(game, recorder(GameAdRewardShowListener.class, calls));
        AdHelper.showInterstitialWhenLoaded(game, recorder(GameAdShowListener.class, calls));
        GameAdBannerListener banner = recorder(GameAdBannerListener.class, calls);
        AdHelper.showBanner(game, new FrameLayout.LayoutParams(-1, -2), banner);
        assertNull(AdHelper.getBannerView(game, banner));
        assertEquals(Arrays.asList("onAdFailedToLoad -1", "onShowFailed -4", "onShowFailed -4",
                "onAdFailedToLoad -4", "onAdFailedToLoad -4"), calls);
        assertNull(game.findViewById(R.id.banner_ad_container));
    }

    /** A listener that records each call, with its code if it has one. */
    private static <T> T recorder(Class<T> type, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(calls, args);
            }
            calls.add(method.getName() + (args != null && args[0] instanceof Integer ? " " + args[0] : ""));
            return null;
        }));
    }
}
