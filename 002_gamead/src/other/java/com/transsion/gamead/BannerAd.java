/*
 * Shows an anchored adaptive banner from the Google Mobile Ads SDK inside a container view of an
 * activity. The builder finds that container by id or adds a new FrameLayout to the activity's
 * content. The constructor checks the ad unit id and the container, and on a problem stores an
 * error code and reports it to the listener at once. show() removes any earlier banner from the
 * container and creates a fresh AdView. It waits until the container has a measured width, then
 * sizes the AdView and loads it. close() tears the AdView down, and adSetupState (closed, pending,
 * loaded) stops a second show and any setup that runs after close.
 */
package com.transsion.gamead;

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

public class BannerAd implements GameAdDisplay {
    static final String TAG = "GameBannerAd";
    /**
     * Read once when the class loads, so changing the log level later has no effect on this flag.
     */
    static final boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);

    /**
     * Non-null marks the instance as unusable. show() goes through canShow() and reports this
     * code, while close() returns at once; -2 means an empty unit id, -1 a missing container or a
     * destroyed activity.
     */
    private final Integer errorCode;
    private final String adUnitId;
    private final ViewGroup container;
    private final BannerAdListener adListener;
    /**
     * The banner this instance owns. It is set in show() before the container is measured and
     * reset to null in close().
     */
    private AdView adView;

    private static final int STATE_CLOSED = 0;
    private static final int STATE_PENDING = 1;
    private static final int STATE_LOADED = 2;

    /**
     * Moves CLOSED to PENDING in show() and PENDING to LOADED in setupAdView(), and goes back to
     * CLOSED only in close(). After one show, further show() calls do nothing until close().
     */
    private int adSetupState = STATE_CLOSED;
    public static class BannerAdBuilder{
        private final Activity activity;
        private final ViewGroup container;
        private GameAdListener listener;
        /**
         * A view with the container id that is a ViewGroup is reused. When no view has that id and
         * params are given, a new container is added. In any other case, including a null
         * activity, the container stays null and build() reports -1.
         */
        public BannerAdBuilder(@Nullable Activity activity,
                               ViewGroup.LayoutParams layoutParams){
            this.activity = activity;
            if (activity == null){
                this.container = null;
                return;
            }
            ViewGroup container = null;
            View viewGroup = activity.findViewById(R.id.banner_ad_container);
            if (viewGroup instanceof ViewGroup){
                container = (ViewGroup) viewGroup;
            } else if (viewGroup == null && layoutParams != null){
                container =  createContainer(activity, layoutParams);
            }
            this.container = container;
        }

        public BannerAdBuilder setListener(GameAdListener listener) {
            this.listener = listener;
            return this;
        }

        public BannerAd build() {
            return new BannerAd(this);
        }
    }

    /**
     * The unit id check comes first, so an empty id with a null activity reports -2, not -1. The
     * listener hears the failure during build(), before the caller holds the object.
     */
    private BannerAd(BannerAdBuilder builder){
        Integer code = null;
        adUnitId = AdUnitIdProvider.getAdUnitId();
        ViewGroup container = builder.container;
        Activity activity = builder.activity;
        GameAdListener listener = builder.listener;
        if (adUnitId == null || adUnitId.trim().length() == 0){
            code = -2;
        } else if (container == null
                || activity == null
                || activity.isDestroyed()){
            code = -1;
        }
        // The assignment sets the final field and picks the branch in one step.
        if ((this.errorCode = code) != null){
            this.adListener = null;
            this.container = null;
            if (listener != null) {
                listener.onAdFailedToLoad(code);
            }
            return;
        }
        // Wraps the builder's listener, which may be null; the wrapper checks for that on every
        // event.
        this.adListener = new BannerAdListener(builder.listener);
        this.container = container;
    }
    /**
     * Forwards SDK events to the game listener and also sends the first load result after a show
     * to that show's one-shot display callback.
     */
    private static class BannerAdListener extends AdListener{
        private final GameAdListener listener;
        private GameAdDisplayCallback displayCallback;
        private BannerAdListener(GameAdListener listener){
            this.listener = listener;
        }

        private void setDisplayCallback(GameAdDisplayCallback displayCallback) {
            this.displayCallback = displayCallback;
        }

        @Override
        public void onAdLoaded() {
            if(DEBUG) Log.v(TAG, "onAdLoaded()-> ");
            if (listener != null) {
                listener.onAdLoaded();
            }
            // The callback is cleared after use, so a later load event on the same listener does
            // not report to it a second time.
            if (displayCallback != null){
                displayCallback.successful();
                setDisplayCallback(null);
            }
        }

        @Override
        public void onAdFailedToLoad(int reason) {
            if(DEBUG) Log.v(TAG, "onAdFailedToLoad()-> reason = " + reason);
            if (listener != null) {
                listener.onAdFailedToLoad(reason);
            }
            if (displayCallback != null){
                displayCallback.failure(reason);
                setDisplayCallback(null);
            }
        }

        @Override
        public void onAdOpened() {
            if (DEBUG) Log.v(TAG, "onAdOpened()-> ");
            if (listener != null) {
                listener.onAdOpened();
            }
        }

        @Override
        public void onAdClicked() {
            if (DEBUG) Log.v(TAG, "onAdClicked()-> ");
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdLeftApplication() {
            if (DEBUG) Log.v(TAG, "onAdLeftApplication()-> ");
            if (listener != null) {
                listener.onAdLeftApplication();
            }
        }

        @Override
        public void onAdClosed() {
            if (DEBUG) Log.v(TAG, "onAdClosed()-> ");
            if (this.listener != null) {
                this.listener.onAdClosed();
            }
        }

        @Override
        public void onAdImpression() {
            if (DEBUG) Log.v(TAG, "onAdImpression()-> ");
            if (this.listener != null) {
                this.listener.onAdImpression();
            }
        }
    }

    /**
     * Built on the application context held by AdInitializer, with the shared listener attached,
     * so events from every AdView this instance creates go through adListener.
     */
    private AdView createAdView(){
        Application application = AdInitializer.get().application;
        AdView view = new AdView(application);
        view.setId(R.id.banner_ad);
        view.setAdUnitId(adUnitId);
        view.setAdListener(adListener);
        if(BannerAd.DEBUG) Log.v(BannerAd.TAG, "createAdView()-> adUnitId = " + adUnitId);
        return view;
    }

    /**
     * Changes the caller's params object: height becomes WRAP_CONTENT and the width is kept as
     * given.
     */
    private static ViewGroup createContainer(@NonNull Activity activity, @NonNull ViewGroup.LayoutParams params){
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.banner_ad_container);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        activity.addContentView(container, params);
        return container;
    }

    /**
     * Clearing the id keeps later findViewById(R.id.banner_ad) lookups from finding this detached
     * view. Removing the listener stops the destroyed view from sending events.
     */
    private void removeAdView(ViewGroup container, AdView adView) {
        container.removeView(adView);
        adView.setId(0);
        adView.setAdListener(null);
        adView.destroy();
    }

    private void setupAdView(AdView adView, ViewGroup container, int measuredWidth, @Nullable GameAdDisplayCallback callback) {
        // Drops a late call: close() may have run, or a newer show() may have replaced the AdView,
        // while this one waited for the measure.
        if (adSetupState != STATE_PENDING || adView != this.adView){
            if(BannerAd.DEBUG)
                Log.v(BannerAd.TAG, "setupAdView()-> adSetupState = " + adSetupState + " ad may be has closed");
            return;
        }
        int width = pxToDp(measuredWidth);
        if(BannerAd.DEBUG)
            Log.v(BannerAd.TAG, "setupAdView()-> size = " + measuredWidth + " , formatSize = " + width);

        // The adaptive size needs the width in dp; for example 1080 px at density 3.0 gives 360
        // dp.
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(container.getContext(), width));

        // Set before loadAd so that the first load result reaches this show's callback.
        adListener.setDisplayCallback(callback);
        ViewGroup.LayoutParams adViewLayoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(adViewLayoutParams);
        container.addView(adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        if(BannerAd.DEBUG)
            Log.v(BannerAd.TAG, "setupAdView()-> isTestDevice = " + adRequest.isTestDevice(AdInitializer.get().application));

        adView.loadAd(adRequest);

        // Marked LOADED as soon as the request is sent, not when the ad arrives.
        adSetupState = STATE_LOADED;
    }

    /**
     * When the width is already known, setup runs at once. Otherwise a pre-draw listener returns
     * true so drawing goes on, checks the width on each pass, and removes itself at the first
     * positive width before running setup.
     */
    private void setupWhenMeasured(ViewGroup container, AdView adView, @Nullable GameAdDisplayCallback callback){
        int measuredWidth = container.getMeasuredWidth();
        if (measuredWidth > 0){
            setupAdView(adView, container, measuredWidth, callback);
        }else {
            // In order to get the view width, we have to wait until the views have been measured before we
            // can get the size. The listener below will be called back after the views have been measured
            final ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int measuredWidth = container.getMeasuredWidth();
                    if (measuredWidth <= 0){
                        return true;
                    }
                    container.getViewTreeObserver().removeOnPreDrawListener(this);
                    setupAdView(adView, container, measuredWidth, callback);
                    return true;
                }
            };
            container.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
        }
    }


    /**
     * Uses the default display's density and truncates. For example 1000 px at density 2.75 gives
     * 363.6, which becomes 363 dp.
     */
    private int pxToDp(int px) {
        Application application = AdInitializer.get().application;
        WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return  (int) (px / dm.density);
    }

    /**
     * A stored error goes to the callback and returns false. Otherwise it returns true only in
     * CLOSED, and a pending or loaded banner blocks the show without calling the callback.
     */
    private boolean canShow(@Nullable GameAdDisplayCallback callback){
        if (this.errorCode != null){
            if (callback != null){
                callback.failure(errorCode);
            }
            return false;
        }
        return adSetupState == STATE_CLOSED;
    }


    /**
     * This method can be called when we know we need to close the current displayed ad.
     */
    public void close() {
        // If close() runs while setup is still pending, the AdView is destroyed before it is
        // added. removeView has nothing to remove, and the later setupAdView call is dropped by
        // its state check.
        if (this.errorCode != null || this.adView == null){
            return;
        }
        // The state is reset first so that a pending setupAdView sees CLOSED and stops.
        adSetupState = STATE_CLOSED;
        AdView adView = this.adView;
        // assign null
        this.adView = null;
        // remove from view tree
        removeAdView(container, adView);
    }


    @Override
    public void release() {
        // do nothing
    }

    /**
     * Replaces any banner left in the container with a new ad view and loads an ad into it
     * once the container has been measured.
     *
     * @param callback Notification of failure to display an ad. {@link GameAdDisplayCallback#failure(Integer)}
     */
    @Override
    public void show(@Nullable GameAdDisplayCallback callback) {
        if (!canShow(callback)){
            return;
        }
        // Set before any view work, so a second show() in the meantime is refused.
        adSetupState = STATE_PENDING;
        ViewGroup preParent = this.container;
        // Removes a banner left in this container under the banner id, for example one from
        // another BannerAd that shares the same container.
        View preAdView = preParent.findViewById(R.id.banner_ad);
        if (preAdView instanceof AdView){
            removeAdView(preParent, (AdView) preAdView);
        }
        AdView adView = createAdView();
        this.adView = adView;
        setupWhenMeasured(preParent, adView, callback);
    }

    /**
     * Not supported for banner ads, which need the container width to set up the AdView.
     *
     * @param callback unused
     * @throws UnsupportedOperationException always
     */
    @Override
    public void load(@Nullable GameAdDisplayCallback callback) {
        throw new UnsupportedOperationException("banner ad not support show when loaded");
    }

}
