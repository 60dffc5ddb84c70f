package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.adconfig.AdConfigHelper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/** Through AdMob; the subclasses run the same job through TopOn and Hisavana. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    int source() {
        return 2;
    }

    @Test
    public void loadShowCloseReloadAndShowWhenLoaded() throws Exception {
        Activity game = startGame(source());
        List<String> calls = new ArrayList<>();
        GameAdShowListener show = recorder(GameAdShowListener.class, calls);
        GameAdLoadListener load = recorder(GameAdLoadListener.class, calls);
        AdHelper.showInterstitial(game, show);
        AdHelper.showInterstitial(null, show);
        AdHelper.loadInterstitial(game, load);
        AdHelper.loadInterstitial(game, recorder(GameAdLoadListener.class, calls));
        assertTrue(SdkRun.until(() -> calls.contains("onAdLoaded"), 5000));
        assertTrue(AdHelper.isInterstitialReady());
        AdHelper.showInterstitial(game, show);
        assertTrue(SdkRun.until(() -> Collections.frequency(calls, "onAdLoaded") == 2, 5000));
        List<String> expected = new ArrayList<>(Arrays.asList("onShowFailed -3", "onShowFailed -30",
                "onAdFailedToLoad -50", "onAdLoaded", "onShow", "onAdImpression", "onClose", "onAdLoaded"));
        if (source() != 2) {
            expected.remove("onAdImpression"); // TopOn and Hisavana tell no impression of their own
        }
        assertEquals(expected, calls);
        String source = AdConfigHelper.getAdSourceName();
        assertTrue(tracked("interstitial").containsAll(Arrays.asList("load " + source,
                "userShow " + source, "show " + source, "close " + source)));

        // when loaded: with no ad of its own yet it loads one and says not ready; then it shows
        calls.clear();
        AdHelper.showInterstitialWhenLoaded(game, show);
        assertTrue(calls.contains("onShowFailed -3"));
        assertTrue(SdkRun.until(() -> Collections.frequency(tracked("interstitial"), "load " + source) == 3, 5000));
        AdHelper.showInterstitialWhenLoaded(game, show);
        assertTrue(SdkRun.until(() -> calls.contains("onClose"), 5000));
        assertTrue(calls.contains("onShow"));
    }

    /** Starts the SDK with the network that an earlier launch stored; the server is down, so it stays. */
    private static Activity startGame(int source) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        SdkServer server = SdkServer.start();
        SdkRun.storeConfigOfEarlierLaunch(app, server, source);
        server.stop();
        SdkRun.initSdk(app, (state, message) -> { });
        return Robolectric.buildActivity(Activity.class).setup().get();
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

    /** The action and source of each analytics event of the given ad type. */
    private static List<String> tracked(String target) {
        List<String> events = new ArrayList<>();
        for (Bundle event : GameAnalytics.getRecentEvents()) {
            if (target.equals(event.getString("target"))) {
                events.add(event.getString("action") + " " + event.getString("source"));
            }
        }
        return events;
    }
}
