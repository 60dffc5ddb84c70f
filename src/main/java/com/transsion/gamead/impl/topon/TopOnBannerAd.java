/*
 * Places a TopOn banner in a container inside the activity's content view. It forwards the SDK's
 * callbacks to the game listener and to a BannerAdReporter. The Builder finds or creates the
 * container, and the constructor checks the placement id, the container and the activity, storing
 * an error code instead of throwing. show() records the listener and the activity, then calls
 * prepareBanner. prepareBanner replaces any old banner view and hands the new one to showBanner,
 * which adds and loads it, either at once or after the container has a measured width. The state
 * field stops a second show from starting another view until destroy() puts it back to 0.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.R;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.AdLoadBase;
import com.transsion.gamead.impl.BannerAdApi;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.BannerAdReporter;

import java.util.HashMap;
import java.util.Map;

public class TopOnBannerAd extends AdLoadBase implements BannerAdApi {
    private GameAdBannerListener gameListener;
    /**
     * Null when construction succeeded, otherwise -1 or -2. prepareBanner and destroy both check
     * it first.
     */
    private final Integer errorCode;
    private String errorMessage;
    private final String placementId;
    /**
     * Null when construction failed, so each use of it sits behind the errorCode check.
     */
    private final ViewGroup container;
    /**
     * The view this ad currently owns. destroy() sets it to null, and showBanner compares against
     * it to drop a deferred call for an older view.
     */
    ATBannerView bannerView;
    private BannerAdReporter stats;
    /**
     * Static nested listener that reaches the ad only through owner. Each callback reports to
     * stats and then to the owner's game listener, which may be null and is checked every time.
     */
    private static class BannerListener implements ATBannerListener {
        TopOnBannerAd owner;
        private BannerListener(TopOnBannerAd owner, BannerAdReporter stats) {
            this.owner = owner;
            this.stats = stats;
        }
        BannerAdReporter stats;
        @Override
        public void onBannerLoaded() {
            AdLog.debug("GAD_Banner", "On banner load and show by top on.");
            stats.setLoadResult(true).track();
            // Hands the result to the AdLoadBase success path after stats has recorded it.
            owner.onLoadSuccess();
        }

        @Override
        public void onBannerFailed(@NonNull AdError adError) {
            AdLog.error("GAD_Banner", "On banner failed to load by top on." +
                    " The error code = " + adError.getCode() + ", the message = " + adError.getDesc());
            stats.setLoadResult(false).track();
            // The SDK gives the code as a string, so it is parsed to an int for the base failure
            // path.
            owner.onSourceLoadFailed(Integer.parseInt(adError.getCode()),adError.getDesc(),"Banner load fail by top on.");
        }

        @Override
        public void onBannerClicked(ATAdInfo atAdInfo) {
            AdLog.debug("GAD_Banner", "On banner clicked by top on.");
            if (owner.gameListener != null) {
                // A click is reported to the game as the ad being opened.
                owner.gameListener.onAdOpened();
            }
            stats.setClick().track();
        }

        @Override
        public void onBannerClose(ATAdInfo atAdInfo) {
            AdLog.debug("GAD_Banner", "On banner close by top on.");
            stats.setClose().track();
            if (owner.gameListener != null) {
                owner.gameListener.onAdClosed();
            }
        }

        @Override
        public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
            AdLog.debug("GAD_Banner", "On banner auto refreshed by top on.");
            if (owner.gameListener != null) {
                // Each automatic refresh by the SDK is reported to the game as a new impression.
                owner.gameListener.onAdImpression();
            }
        }

        @Override
        public void onBannerAutoRefreshFail(AdError adError) {
            // Refresh failures are only logged; neither stats nor the game listener hears of them.
            AdLog.error("GAD_Banner", "On banner refresh fail by top on." +
                    " The error code = " + adError.getCode() + ", the message = " + adError.getDesc());
        }

        @Override
        public void onBannerShow(ATAdInfo atAdInfo) {
            // Only tracked in stats; no game listener call is made here.
            stats.setShowResult(true).track();
        }

    }

    /**
     * Null when construction failed.
     */
    private final BannerListener listener;
    // 0: idle, 1: waiting to be added to the container, 2: added and loading
    private int state = 0;
    /**
     * Set by show(). When it is null, the banner view is built with the application context
     * instead.
     */
    Activity activity;

    /**
     * Runs for both show() and startLoad(). With a construction error it reports the stored code
     * and message. With state 1 or 2 it returns silently, so repeated shows do nothing until
     * destroy() returns state to 0.
     */
    private void prepareBanner(final GameAdBannerListener listener) {
        boolean canLoad = true;
        if (this.errorCode != null) {
            canLoad = false;
            if (listener != null) {
                listener.onAdFailedToLoad(this.errorCode, this.errorMessage);
            }
        } else if (state != 0) {
            canLoad = false;
        }
        if (!canLoad) {
            return;
        }
        AdLog.debug("GAD_Banner", "Config banner view by top on.");
        // Marks a view as pending; showBanner only goes on while state is still 1.
        state = 1;
        ViewGroup container = this.container;
        // A banner already in the container is found by its id, for example one added by an
        // earlier instance that used the same reused container.
        View childView = container.findViewById(R.id.banner_ad);
        if (childView instanceof ATBannerView) {
            AdLog.debug("GAD_Banner", "Clean old ad view by top on.");
            ATBannerView oldBanner = (ATBannerView) childView;
            container.removeView(oldBanner);
            // The old view loses its id and listener before destroy(), so it is not found again
            // and any late callbacks no longer reach a BannerListener.
            oldBanner.setId(0);
            oldBanner.setBannerAdListener(null);
            oldBanner.destroy();
        }

        if (activity == null) {
            bannerView = new ATBannerView(AdInitializer.get().application);
        } else {
            bannerView = new ATBannerView(activity);
        }

        bannerView.setId(R.id.banner_ad);
        bannerView.setPlacementId(placementId);
        bannerView.setBannerAdListener(this.listener);
        Map<String, Object> localExtra = new HashMap<String, Object>();
        localExtra.put("adaptive_type", 0);
        localExtra.put("adaptive_orientation", 0);
        bannerView.setLocalExtra(localExtra);

        AdLog.debug("GAD_Banner", "Create ad view , the ad unit id = " + placementId);
        final ATBannerView adView = bannerView;
        // Width is 0 before the container has been laid out. In that case the show waits on a
        // BannerPreDrawListener that is given this ad, the container and the view.
        int adWidth = container.getMeasuredWidth();
        if (adWidth > 0) {
            showBanner(adView, container, adWidth);
        } else {
            container.getViewTreeObserver().addOnPreDrawListener(
                    new BannerPreDrawListener(this, container, adView));
        }

    }

    void showBanner(ATBannerView adView, ViewGroup container, int adWidth) {
        // destroy() resets the state to 0 and a later show makes another view, so a deferred call
        // arriving after either is dropped here.
        if (state != 1 || adView != this.bannerView) {
            AdLog.debug("GAD_Banner", "Banner may be has closed.");
            return;
        }
        WindowManager wm = (WindowManager) AdInitializer.get().application
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Converts pixels to density-independent units, e.g. 1080 px at density 3.0 gives 360. The
        // value is only logged.
        int formatSize = (int) (adWidth / metrics.density);

        AdLog.debug("GAD_Banner", "TopOn banner size = " + adWidth + " , formatSize = " + formatSize);
        adView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(adView);

        AdLog.debug("GAD_Banner", "Call show banner by top on.");
        adView.loadAd();
        // State 2 lasts until destroy(), so later show() calls keep this banner.
        state = 2;
        long refreshTime = AdConfigHelper.getBannerRefreshTime();
        // A value of 0 or less schedules nothing. Otherwise one BannerRefreshTask is posted on
        // AdInitializer's handler after that many milliseconds.
        if (refreshTime > 0) {
            AdInitializer.get().handler.postDelayed(new BannerRefreshTask(this), refreshTime);
        }
    }

    private TopOnBannerAd(Builder builder) {
        super("GameBannerAd");
        placementId = AdUtils.getConfigUrl();
        stats = new BannerAdReporter( placementId );
        Integer errorCode = null;
        String errorMessage = "";
        ViewGroup container = builder.container;
        Activity activity = builder.activity;
        // The id check comes first, so a blank id gives -2 even when the activity is also missing.
        if (placementId == null || placementId.trim().length() == 0) {
            errorCode = -2;
            errorMessage = "no place id.";
        } else if (container == null || activity == null || activity.isDestroyed()) {
            errorCode = -1;
            errorMessage = "activity is null or destroyed";
        }
        if (errorCode != null) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            // On error the container and listener are dropped, and the non-null errorCode keeps
            // prepareBanner and destroy away from them.
            container = null;
            listener = null;
        } else {
            this.errorCode = null;
            listener = new BannerListener(this, stats);
        }
        this.container = container;
    }

    /**
     * Adds a FrameLayout with the container id to the activity's content view, so a later Builder
     * for the same activity finds it and reuses it.
     */
    static ViewGroup createContainer(Activity activity, ViewGroup.LayoutParams params) {
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.banner_ad_container);
        activity.addContentView(container, params);
        return container;
    }

    public static class Builder {
        private final Activity activity;
        private final ViewGroup container;

        /**
         * If a view with the container id exists but is not a ViewGroup, or no such view exists
         * and params is null, container is left null. The constructor then turns that into error
         * -1.
         */
        public Builder(@Nullable Activity activity, ViewGroup.LayoutParams params) {
            this.activity = activity;
            if (activity == null) {
                container = null;
            } else {
                View containerView = activity.findViewById(R.id.banner_ad_container);
                if (containerView instanceof ViewGroup) {
                    AdLog.debug("GAD_Banner", "Get the created banner container by top on.");
                    container = (ViewGroup) containerView;
                } else if (containerView == null && params != null) {
                    AdLog.debug("GAD_Banner", "Create banner ad container by top on.");
                    container = createContainer(activity, params);
                } else {
                    container = null;
                }
            }
        }

        public TopOnBannerAd build() {
            return new TopOnBannerAd(this);
        }
    }

    @Override
    public void destroy() {
        AdLog.debug("GAD_Banner", "Call to closed banner ad by top on.");
        // Does nothing after a construction error or when no view exists.
        if (this.errorCode != null) {
            return;
        }
        ATBannerView adView = bannerView;
        if (adView != null) {
            state = 0;
            bannerView = null;
            container.removeView(adView);
            // The view is cleared of its id and listener before the SDK destroy, the same way
            // prepareBanner treats an old view.
            adView.setId(0);
            adView.setBannerAdListener(null);
            adView.destroy();
        }
    }

    @Override
    public void show(Activity activity, GameAdBannerListener listener) {
        AdLog.debug("GAD_Banner", "Try to show banner by top on.");
        // One listener serves as gameListener for ad events and as loadListener for AdLoadBase
        // results. The activity replaces any earlier one as the context for the next view.
        gameListener = listener;
        loadListener = listener;
        this.activity = activity;
        // A blank placement id is reported here as -1, ahead of the -2 the constructor stored.
        if (placementId == null || placementId.trim().length() == 0) {
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-1, "TopOn Banner AD Unit Id is not Set!");
            }
            AdLog.error("GAD_Banner", "TopOn Banner AD Unit Id is not Set!");
        } else {
            // A user show request is tracked even when prepareBanner then ignores it.
            stats.setUserShow().track();
            prepareBanner(listener);
        }

    }

    @Override
    protected void startLoad() {
        // Uses the stored loadListener, which show() set to the game banner listener; the cast
        // relies on that.
        prepareBanner((GameAdBannerListener)loadListener);
    }

}
