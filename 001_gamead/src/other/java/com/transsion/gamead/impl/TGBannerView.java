/*
 * Banner container view that hands ad loading to one BannerAdController, chosen by the configured
 * ad source and kept on AdProviderFactory. Every instance of this view therefore drives the same
 * controller, with its loading flag, counters, handler and network receiver. A load call runs the
 * ad-switch, activity and main-thread checks in showBanner. It then resets the controller's state,
 * points its container at this view, optionally adds the view to the activity content, and calls
 * loadAd with the current banner style. close undoes a load but keeps the network receiver
 * registered; destroy also destroys the ad, drops the controller listener and unregisters the
 * receiver.
 */
package com.transsion.gamead.impl;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.R;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.proguard.AdEventBuilder;
import com.transsion.gamead.proguard.AdProviderFactory;
import com.transsion.gamead.proguard.AdmobBannerAd;
import com.transsion.gamead.proguard.BannerAdController;
import com.transsion.gamead.proguard.BannerBundle;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.HsBannerAd;
import com.transsion.gamead.proguard.NetworkChangeReceiver4;
import com.transsion.gamead.proguard.TopOnBannerAd;
import com.transsion.gamead.GameAdHolder;
import com.transsion.gamead.GameAdManager2;

public class TGBannerView extends FrameLayout {
    private BannerAdController adController;
    /**
     * Receives the failures this view raises itself (-20, -30, -40); setListener also copies it to
     * the controller, which reports load failures.
     */
    private GameAdBannerListener listener;

    /**
     * Layout used when the view is added to the activity content. It defaults to full width,
     * wrapped height and pinned to the bottom. The three-argument load replaces it, and the
     * replacement stays for later loads.
     */
    private FrameLayout.LayoutParams layoutParams;

    /**
     * True only for the single-argument constructor, that is a view made in code; inflated views
     * do not add themselves to the root on load(Activity).
     */
    private boolean autoAddToRoot = false;
    /**
     * One of the BannerParam constants, read at each load and passed to loadAd.
     */
    private int bannerStyle = BannerParam.TYPE_NORMAL;

    public TGBannerView(@NonNull Context context) {
        super(context);
        GameAdLog.info("GAD_Banner", "Create TGBanner view.");
        autoAddToRoot = true;
        initAdController();
    }

    public TGBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAdController();
    }

    public TGBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAdController();
    }

    /**
     * Builds the default params, then reuses the factory's controller or creates one for ad source
     * 1, 2 or 3; any other source value leaves the factory field and adController null.
     */
    private void initAdController() {
        layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        // The banner provider is created once per ad source and shared.
        AdProviderFactory factory = AdProviderFactory.INSTANCE;
        BannerAdController bannerAd = factory.bannerAd;
        if (bannerAd == null) {
            int adSource = AdConfigHelper.getAdSource();
            if (adSource == 1) {
                factory.bannerAd = new AdmobBannerAd();
            } else if (adSource == 2) {
                factory.bannerAd = new HsBannerAd();
            } else if (adSource == 3) {
                factory.bannerAd = new TopOnBannerAd();
            }
            bannerAd = factory.bannerAd;
        }
        adController = bannerAd;
    }

    private void showBanner(Activity activity, boolean addToRoot) {
        GameAdLog.debug("GAD_Banner", "User request to show banner.");
        AdEventBuilder builder = new BannerBundle();
        GameAdManager2 manager = GameAdHolder.shared;
        // The request fails with -40 when the switch getter returns true, unless the manager's
        // ignoreAdSwitch flag is set; close uses the same test.
        if (!manager.ignoreAdSwitch && AdConfigHelper.getAdSwitch()) {
            GameAdLog.error("GAD_Banner", "Ad switch was closed.");
            if (listener != null) {
                listener.onAdFailedToLoad(-40, "Ad switch was closed.");
            }
            GameAnalytics.tracker(builder.withCode(-40).bundle);
        } else if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // Comparing loopers tells whether the caller is on the main thread; any other thread
            // fails with -20, since views must be touched on the UI thread.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                // The width is clamped before the params are read below, so the added view never
                // exceeds the screen.
                setAdapterSize(activity);
                BannerAdController controller = adController;
                FrameLayout.LayoutParams params = layoutParams;
                int style = bannerStyle;
                GameAdLog.debug("GAD_Banner", "Request banner by " + controller.getSourceName()
                        + ". The ad unit = " + controller.adUnitId + ", banner style = " + style);
                GameAnalytics.tracker(controller.eventBuilder.asRequest().bundle);
                // Because the controller is shared, a load from any view while one is in progress
                // is only tracked as -50 and logged; no listener is called.
                if (controller.loading) {
                    GameAnalytics.tracker(controller.eventBuilder.withCode(-50).bundle);
                    GameAdLog.warn("GAD_Banner", "Banner ad is loading,please wait for result or retry after close.");
                } else {
                    // Sets loading first so a repeated call sees it. It then drops the old ad view
                    // and retry/reload state and cancels pending handler messages, so no earlier
                    // retry fires against the new container.
                    controller.loading = true;
                    controller.adLoaded = false;
                    controller.releaseAdView(activity);
                    controller.container = this;
                    setId(R.id.banner_ad_container);
                    controller.handler.removeCallbacksAndMessages(null);
                    controller.retryTimes = 0;
                    controller.reloadTimes = 0;
                    controller.pendingReload = false;
                    // Listen for network changes while the banner is in use.
                    if (controller.networkReceiver == null) {
                        controller.networkReceiver = new NetworkChangeReceiver4(controller);
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                        filter.addAction("android.net.wifi.STATE_CHANGE");
                        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                        manager.appContext.registerReceiver(controller.networkReceiver, filter);
                    }
                    if (addToRoot) {
                        try {
                            GameAdLog.debug("GAD_Banner", "Auto add to root view group.");
                            // addContentView throws if this view already has a parent, for example
                            // when it sits in an XML layout and addToRoot is true. The catch then
                            // releases the ad view, tracks -130, reports -100 to the controller
                            // listener and clears loading so a later load can run.
                            activity.addContentView(this, params);
                        } catch (Exception e) {
                            String message = e.getMessage();
                            GameAdLog.error("GAD_Banner", "Can not add in root view due to " + message
                                    + ".you can close and retry load again.");
                            controller.releaseAdView(activity);
                            GameAnalytics.tracker(controller.eventBuilder.withCode(-130).bundle);
                            if (controller.listener != null) {
                                controller.listener.onAdFailedToLoad(-100,
                                        "Can not add in root view, you can close and retry load again.");
                            }
                            controller.loading = false;
                            return;
                        }
                    }
                    controller.loadAd(activity, style);
                }
            } else {
                GameAdLog.error("GAD_Banner", "You must call it in main thread.");
                if (listener != null) {
                    listener.onAdFailedToLoad(-20, "Must be called on the main UI thread!");
                }
                GameAnalytics.tracker(builder.withCode(-20).bundle);
            }
        } else {
            GameAdLog.error("GAD_Banner", "Activity must be not null.");
            if (listener != null) {
                listener.onAdFailedToLoad(-30, "Param must be not null.");
            }
            GameAnalytics.tracker(builder.withCode(-30).bundle);
        }
    }

    /**
     * Clamps the params width to the display width in pixels. With a 1080-pixel screen,
     * MATCH_PARENT or 1200 becomes 1080, while 720 or WRAP_CONTENT stays as it is.
     */
    private void setAdapterSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT || layoutParams.width > screenWidth) {
            layoutParams.width = screenWidth;
        }
    }

    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    /**
     * Adds to the root only when the view was created in code.
     */
    public void load(Activity activity) {
        showBanner(activity, autoAddToRoot);
    }

    public void load(Activity activity, boolean addToRoot) {
        showBanner(activity, addToRoot);
    }


    /**
     * The given params replace the stored ones before loading and are what
     * getConfigLayoutParamsInfo returns afterwards.
     */
    public void load(Activity activity, boolean addToRoot, FrameLayout.LayoutParams layoutParams) {

        this.layoutParams = layoutParams;
        load(activity, addToRoot);
    }


    /**
     * Runs the same switch, activity and thread checks as a load, but failures are only logged,
     * never sent to the listener or tracker.
     */
    public void close(Activity activity) {
        if (!GameAdHolder.shared.ignoreAdSwitch && AdConfigHelper.getAdSwitch()) {
            GameAdLog.error("GAD_Banner", "Ad switch was closed.");
            return;
        }
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                BannerAdController controller = adController;
                GameAdLog.debug("GAD_Banner", "User request close banner.");
                controller.releaseAdView(activity);
                controller.loading = false;
                controller.handler.removeCallbacksAndMessages(null);
                controller.retryTimes = 0;
                controller.reloadTimes = 0;
                controller.pendingReload = false;
                // Marks the controller closed; the network receiver stays registered for a later
                // load.
                controller.closed = true;
                ((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content)).removeView(this);
                return;
            }
            GameAdLog.error("GAD_Banner", "You must call it in main thread .");
            return;
        }
        GameAdLog.error("GAD_Banner", "Activity must not be null while close banner.");
    }

    /**
     * Unlike close, runs with no switch, finishing or thread check, as long as the activity is
     * non-null.
     */
    public void destroy(Activity activity) {
        if (activity != null) {
            BannerAdController controller = adController;
            GameAdLog.debug("GAD_Banner", "User request destroy banner.");
            controller.destroyAd();
            controller.releaseAdView(activity);
            controller.loading = false;
            controller.handler.removeCallbacksAndMessages(null);
            controller.retryTimes = 0;
            controller.reloadTimes = 0;
            controller.pendingReload = false;
            controller.closed = true;
            // Only the controller's copy of the listener is cleared; this view keeps its own and
            // still reports its own failures to it.
            controller.listener = null;
            if (controller.networkReceiver != null) {
                // Nulling the field after unregistering lets the next load register a fresh
                // receiver.
                GameAdHolder.shared.appContext.unregisterReceiver(controller.networkReceiver);
                controller.networkReceiver = null;
            }
            ((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content)).removeView(this);
        } else {
            GameAdLog.error("GAD_Banner", "Activity must not be null while close banner.");
        }
    }

    /**
     * Setting it on one view replaces the listener on the shared controller for every banner view.
     */
    public void setListener(GameAdBannerListener gameAdBannerListener) {
        this.listener = gameAdBannerListener;
        adController.listener = gameAdBannerListener;
    }

    public @Nullable
    FrameLayout.LayoutParams getConfigLayoutParamsInfo() {
        return layoutParams;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Each time the view is made visible, a new measure and layout pass is requested.
        if (visibility == View.VISIBLE) {
            requestLayout();
        }
    }
}
