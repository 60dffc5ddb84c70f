/*
 * Loads and shows a single native ad through the Google Mobile Ads AdLoader, using the native unit
 * id held by GameAdHolder. loadAd checks the unit id and starts a request only when nothing is
 * loading and retryCount is zero. requestNativeAd builds a muted-video AdLoader whose
 * AdmobNativeLoadListener and NativeAdListener receive the result. showNativeAd binds the loaded
 * ad into a new NativeAdView inside the caller's GameNativeAdView; without an ad it restarts
 * loading and reports not ready. destroy releases the ad and the view and, if an ad had been held,
 * requests a fresh one at once.
 */
package com.transsion.gamead.proguard;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.GameAdHolder;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdManager2;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.GameSDKUtils;

public final class NativeAdLoader extends BaseAdLoader implements GameAdApi {
    /**
     * Analytics parameters built for the native unit id; its bundle is sent each time show is
     * called.
     */
    public final NativeParams adConfig;
    public final String adUnitId;
    /**
     * Not assigned in this class except when destroy clears it; showNativeAd treats null as not
     * ready.
     */
    public NativeAd nativeAd;
    public NativeAdView adView = null;

    public NativeAdLoader() {
        String str = GameAdManager2.errorMessage;
        String str2 = GameAdHolder.INSTANCE.nativeUnitId;
        // Read once at construction, so a unit id set on GameAdHolder later is not seen by this
        // loader.
        this.adUnitId = str2;
        this.adConfig = new NativeParams(str2);
        if (str2 != null) {
            str2.trim();
        }
    }

    @Override
    public final void loadAd(@NonNull GameAdLoadListener gameAdLoadListener) {
        GameAdLog.debug("GAD_Native", "Load native ad by admob.");
        this.loadListener = gameAdLoadListener;
        // A null or blank id fails at once with code -1, without touching the loading state.
        if (this.adUnitId == null || this.adUnitId.trim().length() == 0) {
            GameSDKUtils.LOG.e("Admob Native AD Unit Id is not Set!");
            gameAdLoadListener.onAdFailedToLoad(-1, "Admob Native AD Unit Id is not Set!");
            GameAdLog.error("GAD_Native", "Admob Native AD Unit Id is not Set!");
        } else if (!this.loading && this.retryCount == 0) {
            requestNativeAd();
        } else {
            GameAdLog.warn("GAD_Native", "Load native ad is working by admob.");
        }
    }

    @Override
    public final void startLoad() {
        // Skips the unit id and busy checks in loadAd and always issues a new request.
        requestNativeAd();
    }

    @Override
    public final void showNativeAd(@NonNull GameNativeAdView gameNativeAdView, @NonNull GameNativeAdViewBinder gameNativeAdViewBinder, @NonNull GameAdShowListener gameAdShowListener) {
        GameAdLog.debug("GAD_Native", "Admob will show native ad.");
        if (TextUtils.isEmpty(this.adUnitId)) {
            GameAdLog.error("GAD_Native", "Admob native ad unit id is not set!");
            return;
        }
        // The call-show event is sent before readiness is checked, so a show that is not ready is
        // still counted.
        GameAnalytics.tracker(this.adConfig.setCallShow().bundle);
        this.showListener = gameAdShowListener;
        // With no ad, the network observer and any retryTask queued on the main thread are dropped
        // and retryCount is zeroed. This lets loadAd's check pass unless a request is already
        // loading; the show then fails with -3.
        if (this.nativeAd == null) {
            removeNetStateObserver();
            this.retryCount = 0;
            GameCoreInitializer.get().mainThreadHandler.removeCallbacks(this.retryTask);
            loadAd(this.loadListener);
            gameAdShowListener.onShowFailed(-3, "not ready");
            return;
        }
        // A new NativeAdView replaces whatever the container held before.
        this.adView = new NativeAdView(gameNativeAdView.getContext());
        gameNativeAdView.removeAllViews();
        gameNativeAdView.addNativeView(this.adView);
        View view = gameNativeAdViewBinder.bindView;
        // A prebuilt bindView takes priority; otherwise layoutId is inflated with no parent.
        if (view == null) {
            view = LayoutInflater.from(gameNativeAdView.getContext()).inflate(gameNativeAdViewBinder.layoutId, (ViewGroup) null);
        }
        this.adView.addView(view);
        NativeAdView nativeAdView = this.adView;
        GameNativeAdViewBinder gameNativeAdViewBinder2 = gameNativeAdViewBinder;
        GameAdLog.debug("GAD_Native", "Config view and show native ad ui by admob.");
        FrameLayout frameLayout = (FrameLayout) nativeAdView.findViewById(gameNativeAdViewBinder2.mediaId);
        // The media slot is used only when the caller placed a MediaView as its first child;
        // otherwise no media view is set and media content is skipped below.
        if (frameLayout.getChildCount() > 0) {
            nativeAdView.setMediaView((MediaView) frameLayout.getChildAt(0));
        }
        nativeAdView.setHeadlineView(nativeAdView.findViewById(gameNativeAdViewBinder2.titleId));
        nativeAdView.setBodyView(nativeAdView.findViewById(gameNativeAdViewBinder2.descriptionId));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(gameNativeAdViewBinder2.callToActionId));
        nativeAdView.setIconView((ImageView) nativeAdView.findViewById(gameNativeAdViewBinder2.iconId));
        nativeAdView.setPriceView(nativeAdView.findViewById(gameNativeAdViewBinder2.priceId));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(gameNativeAdViewBinder2.ratingId));
        nativeAdView.setStoreView(nativeAdView.findViewById(gameNativeAdViewBinder2.storeId));
        ((TextView) nativeAdView.getHeadlineView()).setText(this.nativeAd.getHeadline());
        if (nativeAdView.getMediaView() != null) {
            nativeAdView.getMediaView().setMediaContent(this.nativeAd.getMediaContent());
        }
        if (this.nativeAd.getBody() == null) {
            // Null optional assets are hidden with INVISIBLE (4), so the layout keeps their space;
            // only the icon uses GONE (8) and gives up its space.
            nativeAdView.getBodyView().setVisibility(4);
        } else {
            nativeAdView.getBodyView().setVisibility(0);
            ((TextView) nativeAdView.getBodyView()).setText(this.nativeAd.getBody());
        }
        if (this.nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(4);
        } else {
            nativeAdView.getCallToActionView().setVisibility(0);
            ((Button) nativeAdView.getCallToActionView()).setText(this.nativeAd.getCallToAction());
        }
        if (this.nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(8);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(this.nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(0);
        }
        if (this.nativeAd.getPrice() == null) {
            nativeAdView.getPriceView().setVisibility(4);
        } else {
            nativeAdView.getPriceView().setVisibility(0);
            ((TextView) nativeAdView.getPriceView()).setText(this.nativeAd.getPrice());
        }
        if (this.nativeAd.getStore() == null) {
            nativeAdView.getStoreView().setVisibility(4);
        } else {
            nativeAdView.getStoreView().setVisibility(0);
            ((TextView) nativeAdView.getStoreView()).setText(this.nativeAd.getStore());
        }
        if (this.nativeAd.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(4);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView()).setRating(this.nativeAd.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(0);
        }
        // setNativeAd registers the ad with the view only after every asset view has been bound
        // and filled.
        nativeAdView.setNativeAd(this.nativeAd);
        VideoController videoController = this.nativeAd.getMediaContent().getVideoController();
        // Video lifecycle callbacks are attached only when the ad actually has video content.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoLifecycleListener());
        }
    }

    @Override
    public final void destroy() {
        // Records whether an ad was held, because the fields are cleared before the decision to
        // reload.
        boolean z = this.nativeAd != null;
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
            this.nativeAd = null;
        }
        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }
        // Only a destroy that released an ad starts a replacement load; destroying an empty loader
        // does nothing further.
        if (z) {
            requestNativeAd();
        }
    }

    public final void requestNativeAd() {
        GameAdLog.debug("GAD_Native", "Prepare to load native by admob. The ad unit id = " + this.adUnitId);
        // loading is set before the request is built; loadAd reads it to refuse a second request.
        this.loading = true;
        GameAdLog.debug("GAD_Process", NativeAdLoader.class.getSimpleName() + " loading is true");
        String str = GameAdManager2.errorMessage;
        AdLoader.Builder builder = new AdLoader.Builder(GameAdHolder.INSTANCE.application, this.adUnitId);
        builder.forNativeAd(new AdmobNativeLoadListener(this));
        // Video assets start muted.
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build());
        AdLoader build = builder.withAdListener(new NativeAdListener(this)).build();
        GameAdLog.debug("GAD_Native", "Call to load native ad by admob.");
        // Sends a default AdRequest; the ad arrives on AdmobNativeLoadListener and ad events on
        // NativeAdListener.
        build.loadAd(new AdRequest.Builder().build());
    }
}
