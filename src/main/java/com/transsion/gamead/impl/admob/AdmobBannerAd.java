/*
 * Shows an adaptive AdMob banner inside a container view attached to an activity. The Builder
 * finds the container by id or adds a new one, and the constructor checks the unit id and
 * container, recording an error code instead of failing. show and startLoad go through
 * createAdView, which removes any earlier banner in the container and creates a new AdView. It
 * sizes the view at once if the container is measured, or later from a pre-draw listener.
 * setupAdView derives the width in dp, loads the ad and may start a BannerRefreshTask chain.
 * BannerListener forwards SDK events to the reporter, the base-class load callbacks and the
 * caller's banner listener.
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
import android.view.ViewTreeObserver;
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
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.R;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.AdLoadBase;
import com.transsion.gamead.impl.BannerAdApi;
import com.transsion.gamead.proguard.BannerAdReporter;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamecore.util.GameSDKUtils;

/**
 * Adaptive AdMob banner. Setup moves from VIRGIN to IN_PROGRESS in createAdView and to COMPLETED
 * in setupAdView, and destroy returns it to VIRGIN. A non-null errorCode marks an unusable
 * instance: container and listener stay null, and every show reports that error.
 */
public class AdmobBannerAd extends AdLoadBase implements BannerAdApi {

    /**
     * Read once at class load, so changing the log level for the tag later does not turn these
     * verbose logs on or off.
     */
    static final boolean debugEnabled = Log.isLoggable("GameBannerAd", Log.VERBOSE);

    private static final int STATE_SETUP_VIRGIN = 0;
    private static final int STATE_SETUP_IN_PROGRESS = 1;
    private static final int STATE_SETUP_COMPLETED = 2;

    /**
     * Taken from AdUtils.getConfigUrl at construction and final, so later config changes do not
     * affect an existing instance.
     */
    private final String adUnitId;
    private final ViewGroup container;
    /**
     * Set to -2 when the unit id is missing, or to -1 when the container or activity is unusable.
     */
    private final Integer errorCode;
    private String errorMessage;
    /**
     * Package-visible so BannerRefreshTask can compare its snapshot with it; null before the first
     * show and after destroy.
     */
    AdView adView;
    private int adSetupState = STATE_SETUP_VIRGIN;
    /**
     * Overwritten by every show, even one that then fails; BannerRefreshTask reads it for the
     * destroyed and visibility checks.
     */
    Activity activity;
    private final BannerListener listener;
    /**
     * Receives open, close and impression events, while load results go through the inherited
     * loadListener, which show sets to the same object.
     */
    private GameAdBannerListener bannerListener;
    private BannerAdReporter reporter;

    private AdmobBannerAd(Builder builder) {
        super("GameBannerAd");
        if (debugEnabled) {
            Log.v("GameBannerAd", System.identityHashCode(this) + " construct()-> ");
        }
        adUnitId = AdUtils.getConfigUrl();
        // Built even for an invalid instance, so show can still track a user-show event when the
        // unit id exists but the container is missing.
        reporter = new BannerAdReporter(adUnitId);
        ViewGroup container = builder.container;
        Activity activity = builder.activity;
        String reason = "";
        Integer reasonCode = null;
        // The unit id is checked first, so a missing id together with a null activity reports -2,
        // not -1.
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            reason = "no place id.";
            reasonCode = -2;
        } else if (container == null || activity == null || activity.isDestroyed()) {
            reason = "activity is null or destroyed";
            reasonCode = -1;
        }
        if (debugEnabled) {
            Log.v("GameBannerAd", System.identityHashCode(this) + " construct()-> activity = "
                    + activity + " , containerView = " + container + " , adUnitId = " + adUnitId + " , reason = " + reasonCode);
        }
        if (reasonCode != null) {
            this.container = null;
            this.listener = null;
            this.errorCode = reasonCode;
            this.errorMessage = reason;
            return;
        }
        this.container = container;
        this.listener = new BannerListener(this, reporter);
        this.errorCode = null;
    }

    /**
     * Acts only while IN_PROGRESS and for the current view. If destroy runs before a deferred
     * pre-draw setup, the state is VIRGIN, or a later show made another view, and the setup is
     * dropped.
     */
    void setupAdView(final AdView bannerView, final ViewGroup containerView, int originalWidth) {
        final int state = adSetupState;
        if (state != STATE_SETUP_IN_PROGRESS || bannerView != adView) {
            if (debugEnabled) {
                Log.v("GameBannerAd", System.identityHashCode(this) + " setupAdView()-> adSetupState = "
                        + adSetupState + " ad may be has closed");
            }
            AdLog.debug("GAD_Banner", "Admob banner my be has closed.");
            return;
        }

        Application app = AdInitializer.get().application;
        final WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        final float density = displayMetrics.density;
        // Converts pixels to dp, truncating: 1080 px at density 3.0 gives 360, and 1081 px gives
        // 360.33, cut to 360.
        int adWidth = (int) (originalWidth / density);
        if (debugEnabled) {
            Log.v("GameBannerAd", System.identityHashCode(this) + " setupAdView()-> size = "
                    + originalWidth + " , formatSize = " + adWidth);
        }
        // The banner height comes from this width and the current orientation, so a rotation needs
        // a new setup to resize.
        final AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(containerView.getContext(), adWidth);
        bannerView.setAdSize(adSize);
        // Full width and content height, so the container takes on the adaptive height chosen
        // above.
        bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Attached before loadAd, so the request starts from a view that is already in the
        // hierarchy.
        containerView.addView(bannerView);

        AdRequest adRequest = new AdRequest.Builder().build();
        if (debugEnabled) {
            Log.v("GameBannerAd", "setupAdView()-> isTestDevice = " + adRequest.isTestDevice(AdInitializer.get().application));
        }
        AdLog.debug("GAD_Banner", "Call show banner by admob.");
        bannerView.loadAd(adRequest);
        // COMPLETED makes createAdView refuse until destroy resets the state.
        adSetupState = STATE_SETUP_COMPLETED;
        // A refresh time of zero or less disables refreshing; the value is passed to postDelayed,
        // so it is in milliseconds.
        if (AdConfigHelper.getBannerRefreshTime() > 0) {
            AdLog.debug("GAD_Banner", "Try refreshing admob banner for the first time");
            // The task is built after adView is set, so its snapshot is this view; every completed
            // setup starts its own chain.
            AdInitializer.get().handler.postDelayed(new BannerRefreshTask(this), AdConfigHelper.getBannerRefreshTime());
        }
    }

    private void createAdView(GameAdBannerListener gameAdBannerListener) {
        boolean doRun;
        // An invalid instance reports its stored error to the given listener and then falls
        // through to the refusal log below.
        if (errorCode != null) {
            if (gameAdBannerListener != null) {
                gameAdBannerListener.onAdFailedToLoad(errorCode, errorMessage);
            }
            doRun = false;
        } else {
            // IN_PROGRESS or COMPLETED refuses the call, so a second show without destroy does
            // nothing.
            doRun = adSetupState == STATE_SETUP_VIRGIN;
        }

        if (!doRun) {
            AdLog.debug("GAD_Banner", "Invalid to return, maybe you should close banner first for admob.");
            return;
        }
        // Set before any pre-draw wait, so a show arriving while sizing is pending is refused.
        adSetupState = STATE_SETUP_IN_PROGRESS;
        final ViewGroup parent = container;

        //删除之前已经添加过的banner
        View view = parent.findViewById(R.id.banner_ad);
        // The container may be shared through its id with another instance, so a banner left there
        // by that instance is torn down here.
        if (view instanceof AdView) {
            AdView previousView = (AdView) view;
            parent.removeView(previousView);
            // Clearing the id keeps later lookups by banner_ad from finding the removed view.
            previousView.setId(0);
            // Detached before destroy so that no more events from the old view reach the listener.
            previousView.setAdListener(null);
            previousView.destroy();
            AdLog.debug("GAD_Banner", "Fnish to close banner by admob.");
        }

        Application context = AdInitializer.get().application;
        // Built on the application context instead of the activity; the activity only provides the
        // container.
        final AdView bannerView = new AdView(context);
        bannerView.setId(R.id.banner_ad);
        bannerView.setAdUnitId(adUnitId);
        bannerView.setAdListener(listener);
        AdLog.debug("GAD_Banner", "Create admob banner view, the ad unit id = " + adUnitId);
        // Assigned before sizing, so the identity check in setupAdView passes for this view and
        // fails for any view that replaces it.
        adView = bannerView;
        if (debugEnabled) {
            Log.v("GameBannerAd", System.identityHashCode(this) + " determineSize()-> parent = "
                    + parent + " , adView = " + bannerView);
        }

        // The width is 0 before the container's first layout pass; in that case sizing waits for
        // the pre-draw listener, which is given this instance, the container and the view.
        int originalWidth = parent.getMeasuredWidth();
        if (originalWidth > 0) {
            setupAdView(bannerView, parent, originalWidth);
        } else {
            ViewTreeObserver observer = parent.getViewTreeObserver();
            observer.addOnPreDrawListener(new AdmobBannerPreDrawListener(this, parent, bannerView));
        }
    }

    static ViewGroup createContainer(Activity activity, ViewGroup.LayoutParams layoutParams) {
        FrameLayout result = new FrameLayout(activity);
        result.setId(R.id.banner_ad_container);
        // Adds the frame on top of the activity's existing content, laid out with the given
        // params.
        activity.addContentView(result, layoutParams);
        return result;
    }

    @Override
    public void destroy() {
        AdLog.debug("GAD_Banner", "Preparing to close banner by admob.");
        // An invalid instance never created a view, so there is nothing to tear down.
        if (errorCode != null) {
            return;
        }
        final AdView currentAdView = adView;
        // Null if the banner was never shown or was already destroyed, which makes a repeated
        // destroy a no-op.
        if (currentAdView == null) {
            return;
        }
        // State and field are cleared before teardown, so a pending setupAdView or refresh task
        // compares against null and stops.
        adSetupState = STATE_SETUP_VIRGIN;
        adView = null;

        //删除之前已经添加过的banner
        final ViewGroup parent = container;
        parent.removeView(currentAdView);
        currentAdView.setId(0);
        currentAdView.setAdListener(null);
        currentAdView.destroy();
        AdLog.debug("GAD_Banner", "Fnish to close banner by admob.");
    }

    @Override
    public void show(Activity activity, GameAdBannerListener gameAdBannerListener) {
        AdLog.debug("GAD_Banner", "Want show banner by admob.");
        this.activity = activity;
        bannerListener = gameAdBannerListener;
        // The same object is kept in both fields: one for events, one for the base-class load
        // callbacks.
        loadListener = gameAdBannerListener;
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            // This path fails with code -1, even though the constructor records -2 for the same
            // cause.
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-1, "Admob Banner AD Unit Id is not Set!");
            }
            AdLog.debug("GAD_Banner", "Admob banner ad unit is not set!");
            return;
        }
        // Tracked before createAdView, so it is recorded even when createAdView refuses because a
        // banner is already set up.
        reporter.setUserShow().track();
        createAdView(gameAdBannerListener);
    }

    @Override
    protected void startLoad() {
        // Uses the listener from the last show; before any show it is null, so an invalid instance
        // notifies no one.
        createAdView((GameAdBannerListener) loadListener);
    }

    public static class Builder {
        private final Activity activity;
        private final ViewGroup container;

        /**
         * A null activity, an id held by a view that is not a ViewGroup, or a missing layoutParams
         * leaves the container null, which the constructor turns into error -1.
         */
        public Builder(@Nullable Activity activity, ViewGroup.LayoutParams layoutParams) {
            this.activity = activity;
            if (activity == null) {
                this.container = null;
                return;
            }
            View existingContainer = activity.findViewById(R.id.banner_ad_container);
            if (existingContainer instanceof ViewGroup) {
                this.container = (ViewGroup) existingContainer;
            } else if (existingContainer != null || layoutParams == null) {
                this.container = null;
            } else {
                this.container = AdmobBannerAd.createContainer(activity, layoutParams);
            }
        }

        public AdmobBannerAd build() {
            return new AdmobBannerAd(this);
        }
    }

    private static class BannerListener extends AdListener {
        AdmobBannerAd banner;
        BannerAdReporter reporter;
        /**
         * The listener is created once per banner, so only the first impression over the
         * instance's lifetime is reported, including across refreshes and re-shows after destroy.
         */
        boolean impressionLogged = false;

        private BannerListener(AdmobBannerAd admob, BannerAdReporter adReporter) {
            banner = admob;
            reporter = adReporter;
        }

        @Override
        public void onAdLoaded() {
            AdLog.debug("GAD_Banner", "Admob banner on loaded.");
            // Runs for every load, including each refresh reload, so a refresh counts as a load
            // result.
            reporter.setLoadResult(true).track();
            banner.onLoadSuccess();
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            reporter.setLoadResult(false).track();
            // The SDK code and message go to the base-class failure handling, with a fixed text
            // describing the source.
            banner.onSourceLoadFailed(loadAdError.getCode(), loadAdError.getMessage(), "Admob banner failed to load.");
            AdLog.error("GAD_Banner", "Admob banner fail to load " +
                    ", the code = " + loadAdError.getCode() + "," +
                    "the message = " + loadAdError.getMessage());
        }

        @Override
        public void onAdOpened() {
            GameSDKUtils.LOG.d("Banner AD onAdOpened");
            AdLog.debug("GAD_Banner", "Admob banner opened");
            if (banner.bannerListener != null) {
                // Forwarded only to the banner listener, which stays null if show was never
                // called.
                banner.bannerListener.onAdOpened();
            }
        }

        @Override
        public void onAdClosed() {
            GameSDKUtils.LOG.d("Banner AD onAdClosed");
            AdLog.debug("GAD_Banner", "Admob banner closed.");
            // Tracked before the caller is notified, whether or not a banner listener is set.
            reporter.setClose().track();
            if (banner.bannerListener != null) {
                banner.bannerListener.onAdClosed();
            }
        }

        @Override
        public void onAdImpression() {
            GameSDKUtils.LOG.d("Banner AD onAdImpression");
            AdLog.debug("GAD_Banner", "On admob banner impression");
            if (!impressionLogged) {
                impressionLogged = true;
                reporter.setShowResult(true).track();
            }
            if (banner.bannerListener != null) {
                banner.bannerListener.onAdImpression();
            }
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            AdLog.debug("GAD_Banner", "On admob banner clicked.");
            // Clicks are reported but not forwarded to the caller's listener.
            reporter.setClick().track();
        }
    }
}
