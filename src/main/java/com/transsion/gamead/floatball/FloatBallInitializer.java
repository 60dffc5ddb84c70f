/*
 * Process-wide singleton that wires the floating ball together. init creates the FloatBallManager
 * with analytics listeners, asks the config notifier for the ball config and hooks activity
 * lifecycle callbacks. When the config enables the ball, initWebView loads the H5 page, and its
 * bridge sets pageLoaded once the page finishes. Only after that does showBallIfReady place the
 * ball on a resumed activity. Created and destroyed activities are handed to the manager, which
 * tears down its views once none are left.
 */
package com.transsion.gamead.floatball;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.gamead.AdUtils;
import com.transsion.gamead.adconfig.AdConfigNotifier;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.view.webview.H5WebView;
import com.transsion.gamecore.util.GameSDKUtils;

public class FloatBallInitializer {

    private H5WebView webView;
    /**
     * Cleared on every load and set by WebBridgeListener.onPageLoadFinish; it gates every attempt
     * to show the ball.
     */
    boolean pageLoaded;
    /**
     * Null until init runs, and initWebView and showBallIfReady dereference it, so init must be
     * called first.
     */
    FloatBallManager ballManager;

    public static FloatBallInitializer getInstance() {
        return Holder.instance;
    }

    /**
     * Does nothing before the page has loaded. The bridge calls it again with the newest activity
     * when loading finishes, which covers an activity resumed earlier.
     */
    static void showBallIfReady(FloatBallInitializer initializer, Activity activity) {
        if (initializer.pageLoaded) {
            initializer.ballManager.setupBall(activity);
        }
    }

    static void initWebView(FloatBallInitializer initializer, final Context context, final String loadUrl,
            final int redPoint) {
        GameSDKUtils.LOG.d("FloatBall initFloatBallWebView() -> loadUrl:" + loadUrl);
        AdLog.debug("GAD_Ball","Init float ball web view, url = " + loadUrl);
        // The red-point flag is applied before loading, so red-dot counts from the new page
        // already honour it.
        initializer.ballManager.setRedPointEnabled(redPoint);
        // The web view is built once with its bridges and listeners; later calls reuse it and only
        // load the new URL.
        if (initializer.webView == null) {
            AdLog.debug("GAD_Ball","Create H5 View.");
            initializer.webView = new H5WebView(context);
            initializer.webView.addBridges();
            initializer.webView.setCommonBridgeListener(new WebBridgeListener(initializer));
            initializer.webView.setEventListener(new FloatBallWebViewClient(initializer));
        } else {
            AdLog.error("GAD_Ball","Can not get h5 web.");
        }
        // Cleared before loading so the ball waits for this page's own finish signal.
        initializer.pageLoaded = false;
        initializer.webView.setTrustedUrl(loadUrl);
        initializer.webView.loadUrl(loadUrl);
        AdUtils.trackEvent("FloatBallSubview","Load","","");
        AdLog.debug("GAD_Ball","Load h5 url.");
    }

    public void init(final Application context) {
        AdLog.debug("GAD_Ball","Init float ball initializer.");
        // The guard keeps repeated calls from replacing the manager; the config listener and
        // lifecycle callbacks below are registered on each call.
        if (ballManager == null) {
            ballManager = new FloatBallManager();
            AdLog.debug("GAD_Ball","Init float ball call back.");
            ballManager.setBallListener(new FloatBallEventTracker(this));
            ballManager.setSubviewListener(new SubviewCallback(this));
        }
        AdLog.debug("GAD_Ball","Check float ball config.");
        // The answer arrives later in ConfigCallback.onResult.
        AdConfigNotifier.getInstance().addListener(new ConfigCallback(this, 4, context));

        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(@NonNull Activity activity,
                    @Nullable Bundle savedInstanceState) {
                // The manager itself filters activities that the ball may not appear on.
                FloatBallInitializer.this.ballManager.addActivity(activity);
            }

            public void onActivityStarted(@NonNull Activity activity) {
            }

            public void onActivityResumed(@NonNull Activity activity) {
                // Resume is the only point where an activity is offered to the ball.
                FloatBallInitializer.showBallIfReady(FloatBallInitializer.this, activity);
            }

            public void onActivityPaused(@NonNull Activity activity) {
            }

            public void onActivityStopped(@NonNull Activity activity) {
            }

            public void onActivitySaveInstanceState(@NonNull Activity activity,
                    @NonNull Bundle outState) {
            }

            public void onActivityDestroyed(@NonNull Activity activity) {
                FloatBallInitializer.this.ballManager.removeActivity(activity);
            }
        });
    }

    public H5WebView getWebView() {
        return webView;
    }

    /**
     * The JVM creates the instance when Holder is first loaded, which is the first getInstance
     * call.
     */
    static class Holder {
        static final FloatBallInitializer instance = new FloatBallInitializer();
    }
}
