/*
 * Sets up the floating ball. It builds the manager and its two listeners, queues a params entry
 * for this application in a shared pending list, and registers an activity lifecycle forwarder on
 * the application.
 */
package com.transsion.gamead.proguard;

import android.app.Application;

import com.transsion.gamead.floatball.FloatBallManager;
import com.transsion.gamead.view.webview.H5WebView;

import java.util.ArrayList;

public final class FloatBallInitializer {

    public H5WebView webView;

    public FloatBallManager manager;

    public boolean initialized;

    public void initFloatBall(Application application) {
        GameAdLog.debug("GAD_Ball", "Init float ball initializer.");
        // The manager and its listeners are created only on the first call; later calls reuse
        // them.
        if (manager == null) {
            manager = new FloatBallManager();
            GameAdLog.debug("GAD_Ball", "Init float ball call back.");
            manager.setBallListener(new FloatBallListener3());
            manager.setSubviewListener(new FloatBallListener4());
        }
        GameAdLog.debug("GAD_Ball", "Check float ball config.");
        PendingAdList registry = FloatBallRegistryHolder.registry;
        FloatBallParams params = new FloatBallParams(this, application);
        // Locks the shared registry so its list is created only once and equal params are not
        // added twice.
        synchronized (registry) {
            if (registry.items == null) {
                registry.items = new ArrayList<>();
            }
            if (!registry.items.contains(params)) {
                registry.items.add(params);
            }
        }
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleForwarder(this));
    }
}
