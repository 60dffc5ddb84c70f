/*
 * Loads one Google Mobile Ads native ad and draws it into a host GameNativeAdView. loadAd2 checks
 * the unit id and the loading flag. loadAd4 then builds an AdLoader whose listeners store the ad,
 * tell the GameAd base through onLoaded or onLoadFailed, and record events. showNativeAd needs a
 * loaded ad: it binds the stored ad's assets to views found through the binder's ids, and
 * otherwise reports not ready and starts a new load. destroyNativeAd releases the ad and its view,
 * then reloads only if an ad had been held.
 */
package com.transsion.gamead.impl.admob;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.impl.NativeAd2;
import com.transsion.gamead.proguard.NativeAdEvent;
import com.transsion.gamecore.util.GameSDKUtils;

import java.util.Locale;

/**
 * 谷歌原生 ad
 */
public class AdmobNativeAd extends GameAd implements NativeAd2 {


    static {
        if (!AdInitializer.get().testDevice) {
            Log.isLoggable("GameRewardedAd", Log.VERBOSE);
        }
    }

    /**
     * The most recently delivered ad. A replaced ad is destroyed first, and null means nothing is
     * ready to show.
     */
    private NativeAd nativeAd;
    /**
     * Created anew in each showNativeAd call and kept so destroyNativeAd can release it.
     */
    NativeAdView nativeAdView;
    /**
     * Passed as the ad unit id to every AdLoader request; an empty or blank value makes loadAd2
     * fail and showNativeAd return early.
     */
    String unitId = GameAdUtils.getVersionName();
    /**
     * Records load results, show requests, clicks, closes and impressions, tagged with unitId.
     */
    private  NativeAdEvent eventTracker;

    public AdmobNativeAd() {
        super("GameNativeAd");
        eventTracker = new NativeAdEvent(unitId);
        if (unitId == null || unitId.trim().length() == 0) {
            return;
        }
    }

    /**
     * Starts a request with no checks; callers that need the unit-id and already-loading checks go
     * through loadAd2. markLoading runs first so that isLoading blocks overlapping requests.
     */
    private void loadAd4() {
        markLoading();
        final Application application = AdInitializer.get().application;
        AdLoader.Builder builder = new AdLoader.Builder(application, unitId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Only one ad is kept, so the previous one is destroyed before its reference is
                // overwritten.
                if (AdmobNativeAd.this.nativeAd != null) {
                    AdmobNativeAd.this.nativeAd.destroy();
                }
                AdmobNativeAd.this.nativeAd = nativeAd;
                onLoaded();
                eventTracker.loadResult(true).track();
            }
        });
        // Video creatives start muted.
        VideoOptions videoOptio = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions =
                new NativeAdOptions.Builder().setVideoOptions(videoOptio).build();

        builder.withNativeAdOptions(adOptions);


        // Events after loading go to whatever showListener the latest showNativeAd call stored,
        // and are skipped while it is null.
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                eventTracker.click().track();
                GameSDKUtils.LOG.d("Native ad click.");
                if (showListener != null) {
                    showListener.onClick();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                if (showListener != null) {
                    showListener.onClose();
                }
                eventTracker.close().track();
                GameSDKUtils.LOG.d("Native ad closed.");

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Passes the SDK's error code and message to the base class so the load listener
                // receives them.
                onLoadFailed(loadAdError.getCode(), loadAdError.getMessage());
                eventTracker.loadResult(false).track();
                GameSDKUtils.LOG.e(String.format(Locale.ENGLISH, "domain: %s, code: %d, message: %s", loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage()));
                GameSDKUtils.LOG.d("Native ad load failed. " + loadAdError.toString());

            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                // An impression fires both onShow and onAdImpression; nothing else in this class
                // calls onShow.
                if (showListener != null) {
                    showListener.onShow();
                    showListener.onAdImpression();
                }
                eventTracker.impression(true).track();
                GameSDKUtils.LOG.d("Native ad impression.");

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // The native ad listener above already calls onLoaded, so with a show listener
                // attached onLoaded runs from both places for one load.
                if (showListener != null) {
                    onLoaded();
                }
                GameSDKUtils.LOG.d("Native ad loaded.");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                GameSDKUtils.LOG.d("Native ad opened.");

            }

        }).build().loadAd(new AdRequest.Builder().build());

    }

    @Override
    protected void loadAd3() {
        loadAd4();
    }

    @Override
    public void loadAd2(GameAdLoadListener listener) {
        // The listener is stored even when the request fails, so showNativeAd can reuse it when it
        // reloads.
        this.loadListener = listener;
        // A missing unit id is reported synchronously with code -1, which requires a non-null
        // listener.
        if (unitId == null || unitId.trim().length() == 0) {
            GameSDKUtils.LOG.e("Admob Native AD Unit Id is not Set!");
            listener.onAdFailedToLoad(-1, "Admob Native AD Unit Id is not Set!");
            return;
        }
        // A load already in flight will deliver the result, so no second request is started.
        if (isLoading()) {
            return;
        }
        this.loadAd4();
    }


    @Override
    public void showNativeAd(GameNativeAdView gameNativeAdView, GameNativeAdViewBinder viewBinder, GameAdShowListener showListener) {
        // With no unit id the call returns without notifying showListener.
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        eventTracker.showRequest().track();
        this.showListener = showListener;
        // With no ad loaded, cancelLoad runs, a fresh load starts through loadAd2 with the stored
        // load listener, and the caller gets code -3.
        if (nativeAd == null) {
            this.cancelLoad();
            this.loadAd2(loadListener);
            showListener.onShowFailed(-3, "not ready");
            return;
        }
        nativeAdView = new NativeAdView(gameNativeAdView.getContext());

        // The host must be a FrameLayout. Its old children, including any earlier NativeAdView,
        // are cleared so that only one ad view is shown.
        FrameLayout gameNative = (FrameLayout) gameNativeAdView;
        gameNative.removeAllViews();
        gameNativeAdView.addNativeView(nativeAdView);

        // A ready-made layoutView takes priority over inflating layoutId.
        View view = viewBinder.layoutView != null ? viewBinder.layoutView : LayoutInflater.from(((FrameLayout) gameNativeAdView).getContext()).inflate(viewBinder.layoutId, null);
        nativeAdView.addView(view);


        // The media slot is a container whose first child must be a MediaView. If the container is
        // empty, no media view is registered and the media content step below is skipped.
        FrameLayout mediaView = nativeAdView.findViewById(viewBinder.mediaId);
        if (mediaView.getChildCount() > 0) {
            View media = mediaView.getChildAt(0);
            nativeAdView.setMediaView((MediaView) media);
        }


        // Every binder id must resolve to a view in the layout, because each asset below is
        // written through these registered views.
        nativeAdView.setHeadlineView(nativeAdView.findViewById(viewBinder.titleId));
        //设置body View
        nativeAdView.setBodyView(nativeAdView.findViewById(viewBinder.descriptionId));
        //设置CallToAction view
        nativeAdView.setCallToActionView(nativeAdView.findViewById(viewBinder.callToActionId));
        //设置Icon View
        nativeAdView.setIconView((ImageView) nativeAdView.findViewById(viewBinder.iconId));
        //设置价格 view
        nativeAdView.setPriceView(nativeAdView.findViewById(viewBinder.priceId));
        //设置星级 rating view
        nativeAdView.setStarRatingView(nativeAdView.findViewById(viewBinder.ratingId));
        //设置商店 view
        nativeAdView.setStoreView(nativeAdView.findViewById(viewBinder.storeId));

        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAdView.getMediaView() != null) {
            nativeAdView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }
        // A missing text asset makes its view INVISIBLE, which keeps its space, while a missing
        // icon below uses GONE and collapses it.
        if (nativeAd.getBody() == null) {
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            nativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        //设置NativeAdView
        nativeAdView.setNativeAd(nativeAd);


        // Lifecycle callbacks are attached only when the media content actually has video.
        VideoController videoController = nativeAd.getMediaContent().getVideoController();

        if (videoController.hasVideoContent()) {
            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
            // VideoController will call methods on this object when events occur in the video
            // lifecycle.
            videoController.setVideoLifecycleCallbacks(new NativeVideoCallback(AdmobNativeAd.this));
        }
    }

    @Override
    public void destroyNativeAd() {
        // True when an ad was held. Only then does the method reload after cleanup, so two calls
        // in a row reload once.
        boolean cacheEmpty = nativeAd != null;

        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        if (nativeAdView != null) {
            nativeAdView.destroy();
            nativeAdView = null;
        }

        // 重新load
        if (cacheEmpty) {
            // Reloads through loadAd4 directly, skipping loadAd2's unit-id and in-flight checks.
            loadAd4();
        }
    }
}
