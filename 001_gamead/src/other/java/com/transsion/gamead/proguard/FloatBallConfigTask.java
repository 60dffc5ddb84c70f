/*
 * Applies a fetched float ball configuration to the pending float ball requests held in
 * FloatBallRegistryHolder.registry. When the config turns the ball on, each entry gets its red
 * badge count set. Its initializer also gets an H5WebView wired to the bridge and event listeners,
 * and that view loads the config's activity URL. Entries that are handled are then removed from
 * the shared list, so a request is processed once.
 */
package com.transsion.gamead.proguard;

import android.app.Application;

import com.transsion.gamead.bean.FloatBallConfig;
import com.transsion.gamead.view.webview.H5WebView;
import com.transsion.gamecore.util.GameSDKUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class FloatBallConfigTask implements Runnable {
    public final int action;
    public final FloatBallConfig config;

    public FloatBallConfigTask(int action, FloatBallConfig config) {
        this.action = action;
        this.config = config;
    }

    @Override
    public final void run() {
        PendingAdList pendingAdList = FloatBallRegistryHolder.registry;
        if (pendingAdList.items != null) {
            FloatBallParams floatBallParams;
            ArrayList<FloatBallParams> arrayList = new ArrayList<>();
            // Handled entries are gathered in arrayList and removed after the loop, because
            // removing from the list while iterating over it would break the iterator.
            Iterator it = pendingAdList.items.iterator();
            while (it.hasNext()) {
                floatBallParams = (FloatBallParams) it.next();
                // Action 100 leaves the pending entry in the list
                if (action == 100) {
                    continue;
                }
                FloatBallConfig ballConfig = config;
                GameSDKUtils.LOG.d("FloatBall checkConfig result() -> config:" + ballConfig);
                GameAdLog.debug("GAD_Ball", "Get the float ball config , messafe = " + ballConfig);
                // The instanceof test also fails when the config is null, so nothing is shown in
                // that case. float_open must be exactly 1 for the ball to be shown.
                if (ballConfig instanceof FloatBallConfig && ballConfig.float_open == 1) {
                    GameAdLog.info("GAD_Ball", "Need to show float ball.");
                    FloatBallInitializer floatBallInitializer = floatBallParams.config;
                    Application application = floatBallParams.application;
                    String url = ballConfig.activity;
                    int floatRed = ballConfig.float_red;
                    GameSDKUtils.LOG.d("FloatBall initFloatBallWebView() -> loadUrl:" + url);
                    GameAdLog.debug("GAD_Ball", "Init float ball web view, url = " + url);
                    floatBallInitializer.manager.showRedCount(floatRed);
                    if (floatBallInitializer.webView == null) {
                        GameAdLog.debug("GAD_Ball", "Create H5 View.");
                        floatBallInitializer.webView = new H5WebView(application);
                        floatBallInitializer.webView.addJsInterface();
                        floatBallInitializer.webView.setCommonBridgeListener(new FloatBallBridgeListener(floatBallInitializer));
                        floatBallInitializer.webView.setEventListener(new FloatBallWebViewListener());
                    } else {
                        GameAdLog.error("GAD_Ball", "Can not get h5 web.");
                    }
                    // initialized is cleared before every load, including when an existing web
                    // view is reused.
                    floatBallInitializer.initialized = false;
                    // The trusted URL and the loaded URL are both the config's activity value, and
                    // setTrustedUrl runs first.
                    floatBallInitializer.webView.setTrustedUrl(url);
                    floatBallInitializer.webView.loadUrl(url);
                    AnalyticsReporter.report("FloatBallSubview", "Load", "", "");
                    GameAdLog.debug("GAD_Ball", "Load h5 url.");
                }
                // Every entry that reaches this line is removed, whether or not the ball was
                // shown. With float_open 0 the request is dropped without anything being
                // displayed.
                arrayList.add(floatBallParams);
            }
            if (!arrayList.isEmpty()) {
                pendingAdList.items.removeAll(arrayList);
            }
        }
    }
}
