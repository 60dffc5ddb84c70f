/*
 * Wraps a native ad from the Google Mobile Ads SDK. load() checks the id and the busy state, then
 * calls loadNativeAd(). loadNativeAd() builds an AdLoader that keeps only the newest NativeAd and
 * starts video muted. Its AdListener forwards clicks, closes and impressions to AdLoadBase's
 * showListener and to the NativeTracker. show() binds the held ad to views named by a
 * GameNativeAdViewBinder, inside a fresh NativeAdView placed in the game's container. With no ad,
 * show() starts a load and fails as "not ready". destroy() releases the ad and view and then loads
 * a replacement.
 */
package com.transsion.gamead.impl.admob;

import android.app.Application;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;
import com.transsion.gamead.impl.AdLoadBase;
import com.transsion.gamead.impl.NativeAdApi;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.NativeTracker;
import com.transsion.gamecore.util.GameSDKUtils;

public class AdmobNativeAd extends AdLoadBase implements NativeAdApi {

    String adUnitId;
    /**
     * View created by the last show(). destroy() detaches and destroys it.
     */
    NativeAdView adView;
    /**
     * Newest loaded ad. The ad it replaces is destroyed on arrival, so at most one is held.
     */
    private NativeAd nativeAd;
    private NativeTracker nativeStats;

    public AdmobNativeAd() {
        super("GameNativeAd");
        // The ad unit id comes from AdUtils.getReportUrl(). The tracker is created even when the id
        // is blank.
        this.adUnitId = AdUtils.getReportUrl();
        nativeStats = new NativeTracker(adUnitId);

        if (adUnitId == null || adUnitId.trim().length() == 0) {

        } else {

        }
    }

    /**
     * No id check here; load() does it. The loader uses the application context, so no activity is
     * needed to load.
     */
    private void loadNativeAd() {
        AdLog.debug("GAD_Native", "Prepare to load native by admob. The ad unit id = " + adUnitId);

        markLoading();

        Application context = AdInitializer.get().application;
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                AdLog.debug("GAD_Native", "On native ad load successful by admob.");
                // The previous ad is destroyed before it is replaced, releasing its resources.
                if (AdmobNativeAd.this.nativeAd != null) AdmobNativeAd.this.nativeAd.destroy();
                AdmobNativeAd.this.nativeAd = nativeAd;
                onLoadSuccess();
                nativeStats.setLoadResult(true).track();
            }
        });
        // Video assets start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AdLog.debug("GAD_Native", "On native ad failed to load by admob." +
                        "Error code = " + loadAdError.getCode() + ",error message = " + loadAdError.getMessage());
                // Retry and failure reporting are left to AdLoadBase.onSourceLoadFailed().
                onSourceLoadFailed(loadAdError.getCode(), loadAdError.getMessage(), "AdMob native fail to load.");
                nativeStats.setLoadResult(false).track();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdLog.debug("GAD_Native", "On native ad clicked by admob.");
                nativeStats.setClick().track();
                if (showListener != null) {
                    showListener.onClick();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdLog.debug("GAD_Native", "On native ad closed by admob.");
                if (showListener != null) {
                    showListener.onClose();
                }
                nativeStats.setClose().track();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AdLog.debug("GAD_Native", "On native ad impression by admob.");
                // An impression is reported to the game both as onShow and onAdImpression; binding
                // the view in show() reports neither.
                if (showListener != null) {
                    showListener.onShow();
                    showListener.onAdImpression();
                }
                nativeStats.setShowResult(true).track();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AdLog.debug("GAD_Native", "On native ad loaded by admob.");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AdLog.debug("GAD_Native", "On native ad opened by admob.");
            }
        }).build();

        AdLog.debug("GAD_Native", "Call to load native ad by admob.");
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    /**
     * AdLoadBase hook that calls loadNativeAd() directly, without load()'s id and busy checks.
     */
    @Override
    protected void startLoad() {
        loadNativeAd();
    }

    @Override
    public void load(GameAdLoadListener listener) {
        AdLog.debug("GAD_Native", "Load native ad by admob.");

        this.loadListener = listener;
        if (adUnitId == null || adUnitId.trim().length() == 0) {
            GameSDKUtils.LOG.e("Admob Native AD Unit Id is not Set!");
            listener.onAdFailedToLoad(-1, "Admob Native AD Unit Id is not Set!");
            AdLog.error("GAD_Native", "Admob Native AD Unit Id is not Set!");
            return;
        }
        if (!isLoadingOrRetrying()) {
            loadNativeAd();
        } else {
            AdLog.warn("GAD_Native", "Load native ad is working by admob.");
        }
    }

    @Override
    public void show(final GameNativeAdView nativeAdView, GameNativeAdViewBinder nativeAdViewBind,
                     GameAdShowListener showListener) {
        AdLog.debug("GAD_Native", "Admob will show native ad.");
        if (TextUtils.isEmpty(adUnitId)) {
            AdLog.error("GAD_Native", "Admob native ad unit id is not set!");
            return;
        }
        nativeStats.setUserShow().track();
        // Stored in AdLoadBase's field, so the AdListener callbacks reach this listener.
        super.showListener = showListener;
        if (nativeAd == null) {
            // With no ad, any retry is cancelled and a load starts with the stored listener. The
            // caller is told -3 "not ready" and must call show() again later.
            cancelRetry();
            load(loadListener);
            showListener.onShowFailed(-3, "not ready");
            return;
        }

        // A new NativeAdView is created on each show, in the container's context. The container's
        // old children are removed first.
        adView = new NativeAdView(nativeAdView.getContext());
        nativeAdView.removeAllViews();
        nativeAdView.addNativeView(adView);
        // The binder's ready-made view is used if it has one; otherwise layoutId is inflated
        // without a parent.
        View nativeAdLayout = nativeAdViewBind.view;
        if (nativeAdLayout == null)
            nativeAdLayout = LayoutInflater.from(nativeAdView.getContext())
                    .inflate(nativeAdViewBind.layoutId, null);
        adView.addView(nativeAdLayout);

        NativeAdView adView = this.adView;
        AdLog.debug("GAD_Native", "Config view and show native ad ui by admob.");

        // A MediaView as the media container's first child gets the ad's media content.
        FrameLayout mediaLayout = adView.findViewById(nativeAdViewBind.mediaId);
        if (mediaLayout.getChildCount() > 0) {
            adView.setMediaView((MediaView) mediaLayout.getChildAt(0));
        }
        // The binder ids must find views of the types cast below. The headline, body, price and
        // store views must be TextViews, the call to action a Button, the icon an ImageView and
        // the rating a RatingBar.
        adView.setHeadlineView(adView.findViewById(nativeAdViewBind.titleId));
        adView.setBodyView(adView.findViewById(nativeAdViewBind.descriptionId));
        adView.setCallToActionView(adView.findViewById(nativeAdViewBind.callToActionId));
        adView.setIconView(adView.findViewById(nativeAdViewBind.iconId));
        adView.setPriceView(adView.findViewById(nativeAdViewBind.priceId));
        adView.setStarRatingView(adView.findViewById(nativeAdViewBind.ratingId));
        adView.setStoreView(adView.findViewById(nativeAdViewBind.storeId));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (adView.getMediaView() != null) {
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }

        // A missing body, call to action, price, store or rating is made INVISIBLE, keeping its
        // layout space. Only a missing icon is made GONE.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Attached after every asset view is filled, so the ad is registered with the finished
        // layout.
        adView.setNativeAd(nativeAd);

        // A lifecycle callback is attached only when the media holds video.
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new AdmobVideoLifecycleCallback(this));
        }
    }

    /**
     * Releases the ad and its view, which leaves the game's container. If an ad was held, a
     * replacement load starts at once; otherwise nothing reloads.
     */
    @Override
    public void destroy() {
        // Checked before the ad is cleared, because it decides whether a reload follows.
        boolean hadAd = nativeAd != null;
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (adView != null) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView.destroy();
            adView = null;
        }
        if (hadAd) {
            // Calls loadNativeAd() directly, so the busy check in load() is not applied.
            loadNativeAd();
        }
    }

}
