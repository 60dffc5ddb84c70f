/*
 * Provides the helpers that every test uses to run the SDK as a game would. They store an earlier
 * launch's config with a chosen source, init in the "test" env and wait for readiness. Other
 * helpers pump the main looper while background threads work, turn on Wi-Fi, record listener calls
 * as strings and read back analytics events. Tests call storeConfigOfEarlierLaunch before initSdk
 * so that init finds the stored config, and startGame does both in that order.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.game.analytics.GameAnalytics;

import com.transsion.gamecore.util.EncryptSP;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;

import sdkserver.SdkServer;

/** Runs the SDK as a game does, with the SDK's server stand-in. */
public final class SdkRun {
    /**
     * The key under which the server's files are requested. InitTest also expects it as the SDK's
     * app key.
     */
    public static final String APP_KEY = "example-test-key";

    private SdkRun() {
    }

    /** Runs the main looper while the SDK's background threads work, until a condition holds. */
    public static boolean until(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        // Idles the main looper before each check, so callbacks posted by background threads run
        // first. Checks are 20 ms apart. On timeout it returns false rather than throwing, and the
        // last check may fall up to one cycle past the limit.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Runs the main looper for a while, for things that should not happen. */
    public static void idle(long ms) throws InterruptedException {
        // Always runs for the full time, since the condition never holds.
        until(() -> false, ms);
    }

    /**
     * Stores the config that the server gives this game, as an earlier launch left it, with the
     * ad network set to the given source (1 Hisavana, 2 AdMob, 3 TopOn).
     */
    public static void storeConfigOfEarlierLaunch(Application app, SdkServer server, int sourceType)
            throws IOException {
        // EncryptSP is initialised with the app before anything is written to it.
        EncryptSP.init(app);
        // Replaces the first "sourceType" value, which must be one digit, with the given source.
        // For example, "sourceType": 2 becomes "sourceType": 3.
        EncryptSP.putString("sp.key.adconfig", server.data(APP_KEY, "config.json")
                .replaceFirst("\"sourceType\": *\\d", "\"sourceType\": " + sourceType));
    }

    /** Starts the SDK as a game does, in the "test" env, and waits for state 200. */
    public static void initSdk(Application app, InitListener listener) throws InterruptedException {
        // The listener is set before init so that no state is missed.
        AdInitializer.setInitListener(listener);
        AdInitializer.init(new AdInitializer.Builder(app).setDebuggable(true).setEnv("test"));
        // The result is ignored. A failed init returns here after 10 s, and the caller's asserts
        // must catch it.
        until(AdInitializer::isInitialized, 10000);
    }

    /** Starts the SDK with the network that an earlier launch stored; the server is down, so it stays. */
    public static Activity startGame(int source) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The server is up only long enough to supply the config and is stopped before init. The
        // SDK therefore runs on the stored config with the chosen source.
        SdkServer server = SdkServer.start();
        storeConfigOfEarlierLaunch(app, server, source);
        server.stop();
        // Wi-Fi is connected before init so that preloading is allowed from the start.
        onWifi(app);
        initSdk(app, (state, message) -> { });
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Connects Wi-Fi, the network that the server's config lists for preloading. */
    public static void onWifi(Application app) {
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A listener that records each call, with its code if it has one. */
    public static <T> T recorder(Class<T> type, List<String> calls) {
        // Every interface method records a call. Object methods such as equals, hashCode and
        // toString are sent to the list instead.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(calls, args);
            }
            // Adds the method name, plus the first argument when it is an Integer. For example,
            // onShowFailed(-3, msg) becomes "onShowFailed -3". A call without arguments has null
            // args and records only the name.
            calls.add(method.getName() + (args != null && args[0] instanceof Integer ? " " + args[0] : ""));
            return null;
        }));
    }

    /** The action and source of each analytics event of the given ad type. */
    public static List<String> tracked(String target) {
        // Keeps the order of the recent events. Each kept event becomes "action source", for
        // example "load " followed by the source name.
        List<String> events = new ArrayList<>();
        for (Bundle event : GameAnalytics.getRecentEvents()) {
            if (target.equals(event.getString("target"))) {
                events.add(event.getString("action") + " " + event.getString("source"));
            }
        }
        return events;
    }
}
