/*
 * Shows a single hs banner inside a container view of the host activity and reports its lifecycle
 * through BannerAdReporter and a GameAdBannerListener. Builder finds or creates the container, and
 * the constructor reads the ad unit and records an init error, instead of throwing, when the unit,
 * container or activity is missing. show tracks the request and calls internalShow, which swaps
 * out any old banner, builds a TBannerView with an HsBannerEventListener and loads it. setupState
 * is shared with that listener: internalShow moves it from idle to loading, onLoad marks it
 * complete, and destroy, also called from onError, returns it to idle so the next show can
 * proceed.
 */
package com.transsion.gamead.impl.hs;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.TAdListener;
import com.hisavana.mediation.ad.TBannerView;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.R;
import com.transsion.gamead.impl.AdLoadBase;
import com.transsion.gamead.impl.BannerAdApi;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.BannerAdReporter;

public class HsBannerManager extends AdLoadBase implements BannerAdApi {
    // Banner setup states
    private static final int SETUP_STATE_IDLE = 0;
    private static final int SETUP_STATE_LOADING = 1;
    private static final int SETUP_STATE_COMPLETE = 2;

    private final boolean debug;
    private final ViewGroup container;
    private final String adUnitId;
    private TBannerView bannerView;
    /**
     * Null means the manager can show; -2 means there is no ad unit, and -1 means a missing
     * container or an unusable activity. The value never changes after construction.
     */
    private final Integer initError;
    private String errorMessage;
    private final BannerAdReporter reporter;
    private GameAdBannerListener listener;

    private HsBannerManager(Builder builder) {
        super("GameBannerAd");
        this.debug = builder.debugLog;
        // The ad unit comes from AdUtils.getConfigUrl, not from the builder.
        this.adUnitId = AdUtils.getConfigUrl();
        this.reporter = new BannerAdReporter(adUnitId);
        ViewGroup container = builder.container;
        Activity activity = builder.activity;
        Integer initError = null;
        String errorMessage = "";
        // The ad-unit check runs first, so with no unit and no activity the code is -2.
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            initError = -2;
            errorMessage = "no place id.";
        } else if (container == null || activity == null || activity.isDestroyed()) {
            initError = -1;
            errorMessage = "activity is null or destroyed";
        }
        if (initError != null) {
            this.container = null;
            this.initError = initError;
            this.errorMessage = errorMessage;
        } else {
            this.container = container;
            this.initError = null;
        }
    }

    /**
     * Only SETUP_STATE_IDLE lets internalShow start; a second show while loading or after a
     * completed load is ignored without notifying the listener.
     */
    private int setupState = SETUP_STATE_IDLE;

    private void internalShow(final GameAdBannerListener listener) {
        boolean canDo = true;
        // An init error is reported to the listener on every call, while a busy state returns
        // silently.
        if (initError != null) {
            listener.onAdFailedToLoad(initError, errorMessage);
            AdLog.warn("GAD_Banner", "Ad view null, the reason code = " + initError + ", message = " + errorMessage);
            canDo = false;
        } else if (setupState != SETUP_STATE_IDLE) {
            canDo = false;
        }
        if (!canDo) return;

        if (debug) Log.d("GameBannerAd", "internalShow()-> ");

        setupState = SETUP_STATE_LOADING;

        ViewGroup container = this.container;
        // The banner is found by the fixed id R.id.banner_ad, so only one banner per container is
        // tracked.
        View previousView = container.findViewById(R.id.banner_ad);

        // Remove a banner left over from an earlier show
        if (previousView instanceof TBannerView) {
            TBannerView previousBanner = (TBannerView) previousView;
            previousBanner.destroy();
            container.removeView(previousBanner);
            // Clearing the id stops a detached view from being found again by that id.
            previousBanner.setId(0);
        }
        Application application = AdInitializer.get().application;
        // The view is built with the Application context rather than the activity.
        TBannerView tBannerView = new TBannerView(application);
        tBannerView.setAdUnitId(adUnitId);
        AdLog.verbose("GAD_Banner", "HS banner id = " + adUnitId);
        tBannerView.setAdSize(0);
        tBannerView.setId(R.id.banner_ad);

        if (debug) Log.v("GameBannerAd", "createAdView()-> adUnitId = " + adUnitId);

        AdLog.verbose("GAD_Banner", "Ad unit id = " + adUnitId);

        TAdRequestBody requestBody = new TAdRequestBody.AdRequestBodyBuild()
                .setAdListener(new HsBannerEventListener(this, reporter, debug))
                .build();

        tBannerView.setRequestBody(requestBody);
        bannerView = tBannerView;

        // setupState was set to LOADING above and nothing between here and there changes it, so
        // the add-and-load branch is the one that runs.
        if (setupState != SETUP_STATE_LOADING) {
            if (debug)
                Log.v("GameBannerAd", "setupAdView()-> adSetupState = " + setupState + " ad may be has closed");
        } else {
            // The banner takes the full width of the container and the height of its content.
            tBannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(tBannerView);
            AdLog.verbose("GAD_Banner", "Call hs show banner.");
            tBannerView.loadAd();
        }
    }

    @Override
    public void destroy() {
        // With an init error there is no container to touch, and with no banner there is nothing
        // to remove; in both cases setupState is left unchanged.
        if (initError != null) return;
        if (bannerView == null) return;
        setupState = SETUP_STATE_IDLE;
        TBannerView adView = bannerView;
        // The field is cleared before the view is destroyed, so a second destroy returns at the
        // null check.
        bannerView = null;
        ViewGroup container = this.container;
        adView.destroy();
        container.removeView(adView);
        adView.setId(0);
    }

    @Override
    public void show(Activity activity, final GameAdBannerListener listener) {
        AdLog.verbose("GAD_Banner", "Request show banner by hs.");
        // The listener is kept in both fields: listener serves the impression and close callbacks,
        // and loadListener serves the AdLoadBase success and failure paths.
        this.listener = listener;
        this.loadListener = listener;
        // This is the same condition as init error -2, but it is reported with code -1 and before
        // anything is tracked.
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            if (debug) Log.d("GameBannerAd", "Hisavana Banner AD Unit Id is not Set!");
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-1, "Hisavana Banner AD Unit Id is not Set!");
            }
            return;
        }
        reporter.setUserShow().track();
        internalShow(listener);
    }

    @Override
    protected void startLoad() {
        // Re-enters the normal show path with the stored listener; the cast relies on show having
        // set loadListener.
        internalShow((GameAdBannerListener) loadListener);
    }

    public static class Builder {
        private final Activity activity;
        private boolean debugLog;
        private final ViewGroup container;

        /**
         * An existing R.id.banner_ad_container that is a ViewGroup is reused. If no view has that
         * id and layout params are given, a new FrameLayout is added to the activity. A
         * non-ViewGroup with that id, or a null activity, leaves the container null and puts the
         * manager in error -1.
         */
        public Builder(Activity act, ViewGroup.LayoutParams layoutParams) {
            this.activity = act;
            ViewGroup container = null;
            if (act != null) {
                View view = act.findViewById(R.id.banner_ad_container);
                if (view instanceof ViewGroup) {
                    container = (ViewGroup) view;
                } else if (view == null && layoutParams != null) {
                    container = createContainer(act, layoutParams);
                }
            }
            this.container = container;
        }

        public Builder setDebug(boolean debug) {
            debugLog = debug;
            return this;
        }

        public HsBannerManager build() {
            return new HsBannerManager(this);
        }
    }

    /**
     * One listener is created per internalShow, bound to the manager and its reporter; it moves
     * setupState and forwards the results.
     */
    private static class HsBannerEventListener extends TAdListener {
        private final HsBannerManager owner;
        private final BannerAdReporter reporter;
        private final boolean debugLog;
        private boolean shown = false;

        private HsBannerEventListener(HsBannerManager adLoader, BannerAdReporter adReporter, boolean debugLog) {
            this.owner = adLoader;
            this.reporter = adReporter;
            this.debugLog = debugLog;
        }

        @Override
        public void onLoad() {
            if (debugLog) Log.d("GameBannerAd", "onAdLoaded()-> ");
            AdLog.verbose("GAD_Banner", "Load banner by hs.");

            // Marking the state complete keeps internalShow from loading again until destroy
            // resets it.
            owner.setupState = HsBannerManager.SETUP_STATE_COMPLETE;
            reporter.setLoadResult(true).track();
            owner.onLoadSuccess();
        }


        @Override
        public void onError(TAdErrorCode code) {
            AdLog.error("GAD_Banner", "Show banner error in hs due to code =" + code.getErrorCode() + ", message = " + code.getErrorMessage());
            int errorCode = code.getErrorCode();
            String errorMsg = code.getErrorMessage();
            if (debugLog) Log.d("GameBannerAd", "onError()-> code = " + errorCode + " , msg = " + errorMsg);
            // Destroying first returns setupState to idle, so a retry through AdLoadBase can run
            // internalShow again.
            owner.destroy();
            reporter.setLoadResult(false).track();
            owner.onSourceLoadFailed(errorCode, errorMsg,"HS Banner error." );
        }


        @Override
        public void onShow(int id) {
            if (debugLog) Log.d("GameBannerAd", "onAdShow()-> ");
            AdLog.verbose("GAD_Banner", "Show banner by hs. The ad source = " + id);
            // The show result is tracked once per listener, but onAdImpression fires on every
            // onShow.
            if (!shown) {
                shown = true;
                reporter.setShowResult(true).track();
            }
            if (owner.listener != null) owner.listener.onAdImpression();
        }

        @Override
        public void onClicked(int id) {
            if (debugLog) Log.d("GameBannerAd", "onAdClicked()-> ");
            AdLog.verbose("GAD_Banner", "Click banner by hs.");
            reporter.setClick().track();
        }

        @Override
        public void onClosed(int id) {
            if (debugLog) Log.d("GameBannerAd", "onAdClosed()-> ");
            AdLog.verbose("GAD_Banner", "Closed banner by hs.");
            reporter.setClose().track();
            if (owner.listener != null) owner.listener.onAdClosed();
        }
    }

    /**
     * The new FrameLayout gets the container id, so a later Builder for the same activity finds
     * and reuses it instead of adding another.
     */
    static ViewGroup createContainer(Activity act, ViewGroup.LayoutParams layoutParams) {
        AdLog.verbose("GAD_Banner", "Create banner ad container.");
        FrameLayout container = new FrameLayout(act);
        container.setId(R.id.banner_ad_container);
        act.addContentView(container, layoutParams);
        return container;
    }
}
