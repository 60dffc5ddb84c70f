package com.transsion.gamead;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Runs the main looper while the SDK's background threads work, until a condition holds. */
final class SdkRun {
    private SdkRun() {
    }

    static boolean until(BooleanSupplier done, long timeoutMs) throws InterruptedException {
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

    /** Starts the SDK as a game does, in the "test" env, and waits for state 200. */
    static void initSdk(android.app.Application app, InitListener listener) throws InterruptedException {
        AdInitializer.setInitListener(listener);
        AdInitializer.init(new AdInitializer.Builder(app).setDebuggable(true).setEnv("test"));
        until(AdInitializer::isInitialized, 10000);
    }
}
