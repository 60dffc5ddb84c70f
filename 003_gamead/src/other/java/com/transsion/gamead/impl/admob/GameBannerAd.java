/*
 * Shows an AdMob adaptive banner inside an activity's container view and tracks its lifecycle.
 * BannerBuilder resolves the container. The private constructor fixes an error code when the unit
 * id or container is missing. The private showBanner either reports that error or creates a fresh
 * AdView. Setup waits until the container has a measured width, either directly or through
 * BannerPreDrawListener, and then sizes, attaches and loads the ad. The setupState field and the
 * adView reference are shared by these steps, and destroyBanner resets both.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.R;
import com.transsion.gamead.adconfig.AdConfig;
import com.transsion.gamead.impl.BannerAd;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.proguard.BannerAdEvent;
import com.transsion.gamecore.util.GameSDKUtils;

public class GameBannerAd extends GameAd implements BannerAd {

    /**
     * Evaluated once when the class loads, so later changes to the log property have no effect.
     */
    static final boolean logEnabled = Log.isLoggable("GameBannerAd", Log.VERBOSE);

    /**
     * Resolves the container once. An existing view with id banner_ad_container is reused if it is
     * a ViewGroup. If no such view exists and layoutParams are given, a new FrameLayout is added.
     * In every other case, including a null activity, the container stays null and the banner
     * later fails with code -1.
     */
    public static class BannerBuilder {

        private final Activity activity;
        private final ViewGroup container;

        public BannerBuilder(@Nullable Activity activity, ViewGroup.LayoutParams layoutParams) {
            this.activity = activity;
            if (activity == null) {
                container = null;
            } else {
                View userContainer = activity.findViewById(R.id.banner_ad_container);
                if (userContainer instanceof ViewGroup) {
                    container = (ViewGroup) userContainer;
                } else if (userContainer == null && layoutParams != null) {
                    container = createContainer(activity, layoutParams);
                } else {
                    container = null;
                }
            }
        }

        public GameBannerAd build() {
            return new GameBannerAd(this);
        }

    }

    /**
     * Bridges AdMob banner callbacks to stats tracking, GameAd's load hooks and the optional
     * GameAdBannerListener. It is created only when the banner has no construction error.
     */
    private static class BannerListener extends AdListener {

        GameBannerAd banner;
        BannerAdEvent stats;
        /**
         * The same listener is attached to every AdView this banner creates. show(true) is
         * therefore tracked once per banner instance, while later impressions, such as after the
         * timed reload, still reach showListener.
         */
        boolean impressionRecorded = false;

        private BannerListener(GameBannerAd banner, BannerAdEvent stats) {
            this.banner = banner;
            this.stats = stats;
        }

        @Override
        public void onAdLoaded() {
            GameSDKUtils.LOG.d("Banner AD onAdLoaded");
            stats.load(true).track();
            banner.onLoaded();
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            GameSDKUtils.LOG.d("Banner AD onAdFailedToLoad-> reason = " + loadAdError.toString());
            stats.load(false).track();
            banner.onLoadFailed(loadAdError.getCode(), loadAdError.getMessage());
        }

        @Override
        public void onAdOpened() {
            GameSDKUtils.LOG.d("Banner AD onAdOpened");
            if (banner.showListener != null) {
                banner.showListener.onAdOpened();
            }
        }

        @Override
        public void onAdClosed() {
            GameSDKUtils.LOG.d("Banner AD onAdClosed");
            stats.close().track();
            if (banner.showListener != null) {
                banner.showListener.onAdClosed();
            }
        }

        @Override
        public void onAdImpression() {
            GameSDKUtils.LOG.d("Banner AD onAdImpression");
            if (!impressionRecorded) {
                impressionRecorded = true;
                stats.show(true).track();
            }
            if (banner.showListener != null) {
                banner.showListener.onAdImpression();
            }
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            stats.click().track();
        }
    }

    /**
     * Non-null when construction failed: -2 for no unit id, -1 for a missing container or
     * activity. The private showBanner then only reports it, and destroyBanner does nothing.
     */
    private final Integer errorCode;
    private String errorMessage;
    private final BannerListener listener;
    private final String adUnitId;
    private final ViewGroup container;

    private BannerAdEvent stats;
    private GameAdBannerListener showListener;
    // 0 = idle, 1 = waiting for container size, 2 = ad requested
    private int setupState = 0;

    AdView adView;
    Activity activity;

    /**
     * Receives the container's measured width in pixels, either from showBanner or from
     * BannerPreDrawListener, and runs only for the view created by the matching showBanner call.
     */
    final void setupAdView2(AdView adView, ViewGroup container, int size) {
        // Anything but state 1, or another view than the current one, means the banner was destroyed
        // (back to 0), shown again or already set up before layout finished, so nothing is added.
        if (setupState != 1 || adView != this.adView) {
            if (logEnabled) {
                Log.v("GameBannerAd", "setupAdView()-> adSetupState = " + setupState + " ad " +
                        "may be has closed");
            }
            return;
        }
        Application application = AdInitializer.get().application;
        WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // The density converts pixels to dp for the adaptive size API; for example, a 1080 px
        // container at density 2.625 gives (int) 411.43 = 411 dp.
        float widthPixels = outMetrics.density;
        int formatSize = (int) (size / widthPixels);
        boolean logEnabled = GameBannerAd.logEnabled;
        if (logEnabled) {
            Log.v("GameBannerAd", "setupAdView()-> size = " + size + " , formatSize = " + formatSize);
        }
        // AdMob picks the height for that width in the current orientation; the view then matches
        // the container's width and wraps that height.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(container.getContext(), formatSize);
        adView.setAdSize(adSize);
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(adView);
        final AdRequest request = new AdRequest.Builder().build();
        if (logEnabled) {
            Log.v("GameBannerAd", "setupAdView()-> isTestDevice = " +
                    request.isTestDevice(AdInitializer.get().application));
        }
        adView.loadAd(request);
        setupState = 2;
        // With a positive refresh delay, a single extra load is scheduled after that many
        // milliseconds. It runs only if the banner is still in state 2 with a view, so a destroy
        // in between makes it do nothing.
        if (AdConfig.getBannerRefreshDelay() > 0) {
            AdInitializer.get().mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdView current = GameBannerAd.this.adView;
                    if (setupState == 2 && current != null) {
                        current.loadAd(new AdRequest.Builder().build());
                    }
                }
            }, AdConfig.getBannerRefreshDelay());
        }
    }

    /**
     * Starts a new banner only from state 0. In states 1 and 2 it returns silently, and with a
     * construction error it only notifies the listener.
     */
    private void showBanner(GameAdBannerListener showListener) {
        boolean toShow = false;
        if (errorCode != null) {
            if (showListener != null) {
                showListener.onAdFailedToLoad(errorCode, errorMessage);
            }
        } else if (setupState == 0) {
            toShow = true;
        }
        if (!toShow) {
            return;
        }

        GameSDKUtils.LOG.d("Banner AD begin show");
        // State 1 is set before the view is created, so setupAdView2 accepts only the view made
        // here.
        this.setupState = 1;
        final ViewGroup container = this.container;
        // Any earlier AdView left under id banner_ad is detached, stripped of its listener and
        // destroyed before a new one takes that id.
        View adContainer = container.findViewById(R.id.banner_ad);
        if (adContainer instanceof AdView) {
            AdView adView = (AdView) adContainer;
            container.removeView(adView);
            adView.setId(0);
            adView.setAdListener(null);
            adView.destroy();
        }
        Application application = AdInitializer.get().application;
        // The view is built with the application context, not the activity.
        final AdView adView = new AdView(application);
        adView.setId(R.id.banner_ad);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(listener);
        if (logEnabled) {
            Log.v("GameBannerAd", "createAdView()-> adUnitId = " + adUnitId);
        }
        this.adView = adView;
        // A width of 0 means the container has not been measured yet, so sizing is deferred to the
        // next pre-draw pass.
        int measureWidth = container.getMeasuredWidth();
        if (measureWidth > 0) {
            setupAdView2(adView, container, measureWidth);
        } else {
            container.getViewTreeObserver().addOnPreDrawListener(new BannerPreDrawListener(this, container, adView));
        }
    }

    /**
     * The unit id check comes first, so a blank value gives -2 even if the container is also
     * missing. On error, listener and container stay null, which is why destroyBanner and the
     * private showBanner test errorCode before using them.
     */
    private GameBannerAd(BannerBuilder builder) {
        super("GameBannerAd");
        String appName = GameAdUtils.getAppName();
        adUnitId = appName;
        stats = new BannerAdEvent(appName);
        ViewGroup container = builder.container;
        Activity activity = builder.activity;
        String error = "";
        Integer errorCode = null;
        if (appName == null || appName.trim().length() == 0) {
            errorCode = -2;
            error = "no place id.";
        } else {
            if (container == null || activity == null || activity.isDestroyed()) {
                errorCode = -1;
                error = "activity is null or destroyed";
            }
        }
        if (errorCode != null) {
            this.errorCode = errorCode;
            this.errorMessage = error;
            this.listener = null;
            this.container = null;
        } else {
            this.listener = new BannerListener(this, stats);
            this.container = container;
            this.errorCode = null;
        }
    }

    /**
     * Adds a FrameLayout with id banner_ad_container to the activity content, so a later
     * BannerBuilder for the same activity finds and reuses it.
     */
    static ViewGroup createContainer(Activity activity, ViewGroup.LayoutParams layoutParams) {
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.banner_ad_container);
        activity.addContentView(container, layoutParams);
        return container;
    }


    @Override
    public void destroyBanner() {
        if (errorCode != null) {
            return;
        }
        AdView adView = this.adView;
        if (adView == null) {
            return;
        }
        // Resetting to 0 makes a pending BannerPreDrawListener or refresh runnable for this view
        // do nothing, and lets the next show start over.
        this.setupState = 0;
        this.adView = null;
        container.removeView(adView);
        adView.setId(0);
        adView.setAdListener(null);
        adView.destroy();
    }

    /**
     * The same listener is stored as both showListener and loadListener, and loadAd3 later reads
     * it back from loadListener. A blank unit id is reported as -1 here, before any tracking.
     */
    @Override
    public void showBanner(Activity activity, GameAdBannerListener showListener) {
        this.activity = activity;
        this.showListener = showListener;
        this.loadListener = showListener;
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            GameSDKUtils.LOG.e("Admob Banner AD Unit Id is not Set!");
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-1, "Admob Banner AD Unit Id is not Set!");
            }
            return;
        }
        stats.userShow().track();
        showBanner(showListener);
    }

    /**
     * Retries through the private showBanner with the stored listener. It acts only when the
     * banner is back in state 0 or has a construction error.
     */
    @Override
    protected void loadAd3() {
        showBanner((GameAdBannerListener) this.loadListener);
    }
}
