/*
 * Loads an AnyThink native ad and renders it into a GameNativeAdView. When the unit id is not
 * blank, the constructor creates an ATNative loader, whose callbacks send load results to GameAd
 * and to a NativeAdEvent reporter, and one reusable ATNativeAdView. loadAd2 and loadAd3 both go
 * through reloadAd, which sizes the request from the screen width and asks the loader for an ad.
 * showNativeAd takes the loaded NativeAd, attaches the shared adView to the caller's container,
 * and either lets the SDK render an express ad or fills the binder's layout from the ad material.
 * destroyNativeAd releases the ad and the view, makes a new view and at once requests the next ad.
 */
package com.transsion.gamead.impl.topon;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.transsion.core.CoreUtil;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TopOnNativeAd extends GameAd implements NativeAd2 {

    static {
        if (!AdInitializer.get().testDevice) {
            Log.isLoggable("GameRewardedAd", Log.VERBOSE);
        }
    }

    /**
     * When this is blank the constructor returns early, leaving nativeLoader and adView null.
     */
    String unitId;
    private NativeAdEvent reporter;
    ATNative nativeLoader;
    /**
     * The last view passed to showNativeAd; destroyNativeAd empties it.
     */
    ViewGroup container;
    ATNativeAdView adView;
    /**
     * The ad currently shown; it is destroyed when a newer ad replaces it or in destroyNativeAd.
     */
    NativeAd nativeAd;
    /**
     * Both are set by reloadAd and stay 0 until the first request.
     */
    int adWidth;
    int adHeight;

    public TopOnNativeAd() {
        super("GameNativeAd");
        unitId = GameAdUtils.getNativeId();
        // The reporter is created even for a blank unit id, so showNativeAd can still report for
        // it.
        reporter = new NativeAdEvent(unitId);
        if (unitId == null || unitId.trim().length() == 0) {
            return;
        }
        nativeLoader =
                new ATNative(CoreUtil.getContext(), unitId, new ATNativeNetworkListener() {
                    @Override
                    public void onNativeAdLoaded() {
                        Log.i("GameRewardedAd", "onNativeAdLoaded");
                        // The GameAd loaded handling runs before the load result is reported.
                        onLoaded();
                        reporter.loadResult(true).report();
                        GameSDKUtils.LOG.d("TopOn Native ad loaded.");
                    }

                    @Override
                    public void onNativeAdLoadFail(AdError adError) {
                        Log.i("GameRewardedAd", "TopOn onNativeAdLoadFail:"
                                + adError.getFullErrorInfo());
                        onLoadFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
                        reporter.loadResult(false).report();
                        // Locale.ENGLISH keeps the log text the same on every device locale.
                        String message = String.format(Locale.ENGLISH, "code: %s, message: %s",
                                adError.getCode(), adError.getDesc());
                        GameSDKUtils.LOG.e(message);
                        GameSDKUtils.LOG.d("TopOn Native ad load failed. " + adError.toString());
                    }
                });
        // This is reached only when the unit id is non-blank, because the blank case returned
        // above.
        if (adView == null) {
            adView = new ATNativeAdView(CoreUtil.getContext());
        }

    }

    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    private void reloadAd() {
        // Loading is marked even when nativeLoader is null.
        markLoading();
        final Context context = AdInitializer.get().application;
        new AdLoader.Builder(context, unitId);
        if (nativeLoader != null) {
            int padding = dpToPx(context, 10);
            // A 10 dp margin is taken off each side. On a 1080 px wide screen at density 3.0,
            // padding is 30 px, width is 1080 - 60 = 1020 and height is 1020 - 60 = 960 px.
            adWidth = context.getResources().getDisplayMetrics().widthPixels - 2 * padding;
            adHeight = dpToPx(context, 340) - 2 * padding;
            Map<String, Object> map = new HashMap<>();
            map.put("key_width", adWidth);
            map.put("key_height", adHeight);
            // The size goes to the loader as local extras before the request, so it applies to
            // this request.
            nativeLoader.setLocalExtra(map);
            nativeLoader.makeAdRequest();
        }
    }

    @Override
    protected void loadAd3() {
        reloadAd();
    }

    @Override
    public void loadAd2(GameAdLoadListener loadListener) {
        this.loadListener = loadListener;
        // The listener is stored first, so the reload path later sees this listener too.
        if (unitId == null || unitId.trim().length() == 0) {
            GameSDKUtils.LOG.e("TopOn Native AD Unit Id is not Set!");
            loadListener.onAdFailedToLoad(-1, "TopOn Native AD Unit Id is not Set!");
            return;
        }
        // While a request is in flight the call only replaces the listener; no second request is
        // made.
        if (isLoading()) {
            return;
        }
        reloadAd();
    }

    @Override
    public void showNativeAd(GameNativeAdView view, GameNativeAdViewBinder nativeAdViewBinder,
                             final GameAdShowListener nativeAdShowListener) {
        // Returns without calling any listener when there is no unit id.
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        // The show request is reported before checking for a loaded ad, so shows that find no ad
        // are still counted.
        reporter.showRequest().report();
        this.showListener = nativeAdShowListener;
        container = view;
        NativeAd nativeAd;
        // With no ad ready the method returns quietly, and the container is stored but left
        // untouched.
        if ((nativeAd = nativeLoader.getNativeAd()) == null) {
            return;
        }
        if (adView != null) {
            // Content from the previous ad is cleared. The view is added only when it has no
            // parent, so showing again into the same container does not add it twice.
            adView.removeAllViews();
            if (adView.getParent() == null) {
                container.addView(adView, new FrameLayout.LayoutParams(adWidth, adHeight));
            }
        }
        if (this.nativeAd != null) {
            // The previous ad is released before the new one takes its place.
            this.nativeAd.destory();
        }
        this.nativeAd = nativeAd;
        this.nativeAd.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView view, ATAdInfo adInfo) {
                Log.i("GameRewardedAd", "native ad onAdImpressed:\n"
                        + adInfo.toString());
                if (nativeAdShowListener != null) {
                    // The impression triggers onShow and then onAdImpression, followed by a
                    // successful show report.
                    nativeAdShowListener.onShow();
                    nativeAdShowListener.onAdImpression();
                }
                reporter.showResult(true).report();
                GameSDKUtils.LOG.d("TopOn Native ad impression.");
            }

            @Override
            public void onAdVideoStart(ATNativeAdView view) {
                Log.i("GameRewardedAd", "TopOn native ad onAdVideoStart");
            }

            @Override
            public void onAdVideoEnd(ATNativeAdView view) {
                Log.i("GameRewardedAd", "TopOn native ad onAdVideoEnd");
            }

            @Override
            public void onAdVideoProgress(ATNativeAdView view, int progress) {
                Log.i("GameRewardedAd", "TopOn native ad onAdVideoProgress:" + progress);
            }

            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo adInfo) {
                Log.i("GameRewardedAd", "TopOn native ad onAdClicked:\n"
                        + adInfo.toString());
                reporter.click().report();
                GameSDKUtils.LOG.d("TopOn Native ad click.");
                if (nativeAdShowListener != null) {
                    nativeAdShowListener.onClick();
                }
            }
        });
        this.nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo entity) {
                Log.i("GameRewardedAd", "native ad onAdCloseButtonClick");
                // Only the ad view is detached. Its parent is now null, so the next showNativeAd
                // adds it again.
                ViewParent parent = atNativeAdView.getParent();
                if (parent != null) {
                    ViewGroup parentView = (ViewGroup) parent;
                    parentView.removeView(atNativeAdView);
                }
            }
        });

        // The media height keeps a 600:1024 ratio to adWidth; for example, 1020 * 600 / 1024 = 597
        // px after integer division. Before any reload adWidth is 0, which gives wrap-content.
        int height = adWidth * 600 / 1024;
        if (height <= 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // This stays null for express ads, and is passed to prepare as null.
        ATNativePrepareInfo nativePrepareInfo = null;
        if (this.nativeAd.isNativeExpress()) {
            // Express ads are rendered by the SDK itself, so the binder layout is not used.
            this.nativeAd.renderAdContainer(this.adView, null);
        } else {
            nativePrepareInfo = new ATNativePrepareInfo();
            Context context = container.getContext();
            View customView =
                    LayoutInflater.from(context).inflate(nativeAdViewBinder.layoutId, null);
            ATNativeMaterial nativeMaterial = this.nativeAd.getAdMaterial();

            // Title, description, call-to-action, store and media views are used without null
            // checks, so the binder's layout must contain them. The icon and ad choices views are
            // touched only when their URLs are non-empty.
            TextView titleView = (TextView) customView.findViewById(nativeAdViewBinder.titleId);
            TextView descView =
                    (TextView) customView.findViewById(nativeAdViewBinder.descriptionId);
            TextView ctaView = (TextView) customView.findViewById(nativeAdViewBinder.callToActionId);
            TextView storeView = (TextView) customView.findViewById(nativeAdViewBinder.storeId);
            ImageView iconView = (ImageView) customView.findViewById(nativeAdViewBinder.iconId);
            FrameLayout mediaView =
                    (FrameLayout) customView.findViewById(nativeAdViewBinder.mediaId);
            ImageView adLogoView =
                    (ImageView) customView.findViewById(nativeAdViewBinder.adChoicesViewId);

            // Only the title, description, call-to-action and media views are registered as
            // clickable.
            List<View> clickViewList = new ArrayList<>();

            String title = nativeMaterial.getTitle();
            String desc = nativeMaterial.getDescriptionText();
            nativeMaterial.getAdIconView();
            String icon = nativeMaterial.getIconImageUrl();
            String cta = nativeMaterial.getCallToActionText();
            // The SDK is given the media frame as the parent for its media view.
            View adMediaView = nativeMaterial.getAdMediaView(mediaView);
            String choiceImg = nativeMaterial.getAdChoiceIconUrl();
            String adStore = nativeMaterial.getAdFrom();
            nativeMaterial.getAdLogoView();


            titleView.setText(title);
            nativePrepareInfo.setTitleView(titleView);
            clickViewList.add(titleView);

            descView.setText(desc);
            nativePrepareInfo.setDescView(descView);
            clickViewList.add(descView);

            if (!TextUtils.isEmpty(cta)) {
                ctaView.setText(cta);
            } else {
                // An empty call-to-action is hidden but still registered with the SDK.
                ctaView.setVisibility(View.GONE);
            }
            nativePrepareInfo.setCtaView(ctaView);
            clickViewList.add(ctaView);

            if (!TextUtils.isEmpty(icon)) {
                Glide.with(iconView).load(icon).into(iconView);
            }

            if (adMediaView != null) {// 自定义媒体视图
                // A view can have only one parent, so it is detached first; otherwise addView
                // throws IllegalStateException.
                ViewParent parent = adMediaView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(adMediaView);
                }
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                height);
                layoutParams.gravity = Gravity.CENTER;

                adMediaView.setLayoutParams(layoutParams);
                mediaView.addView(adMediaView, layoutParams);
                clickViewList.add(adMediaView);

            } else if (!TextUtils.isEmpty(nativeMaterial.getVideoUrl())) {// 用自定义的View来展示媒体视频
                Context mediaContext = customView.getContext();
                String videoUrl = nativeMaterial.getVideoUrl();
                // The video URL plays directly in a plain VideoView, which starts at once and
                // whose prepared callback does nothing.
                VideoView videoView = new VideoView(mediaContext);

                videoView.setVideoURI(Uri.parse(videoUrl));
                videoView.setOnPreparedListener(new VideoPreparedListener());
                videoView.start();

                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                height);
                layoutParams.gravity = Gravity.CENTER;
                videoView.setLayoutParams(layoutParams);

                mediaView.addView(videoView, layoutParams);
                clickViewList.add(videoView);

            } else {// 自定义图片视图
                ATNativeImageView imageView = new ATNativeImageView(customView.getContext());
                // The main image URL is shown in an SDK image view, which is also registered as
                // the main image.
                imageView.setImage(nativeMaterial.getMainImageUrl());
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                height);
                imageView.setLayoutParams(layoutParams);
                mediaView.addView(imageView, layoutParams);
                nativePrepareInfo.setMainImageView(imageView);
                clickViewList.add(imageView);
            }

            if (!TextUtils.isEmpty(adStore)) {
                storeView.setText(adStore);
            } else {
                // An empty source label is hidden but still registered as the ad-from view.
                storeView.setVisibility(View.GONE);
            }
            nativePrepareInfo.setAdFromView(storeView);

            if (!TextUtils.isEmpty(choiceImg)) {
                Glide.with(adLogoView).load(choiceImg).into(adLogoView);
                // The logo view is registered only when there is an ad choices icon to load into
                // it.
                nativePrepareInfo.setAdLogoView(adLogoView);
            }
            // The choice view is 40 by 10 dp in the bottom-right corner, which is 120 by 30 px at
            // density 3.0.
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(dpToPx(customView.getContext(), 40),
                            dpToPx(customView.getContext(), 10));
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            nativePrepareInfo.setChoiceViewLayoutParams(layoutParams);

            nativePrepareInfo.setClickViewList(clickViewList);
            nativePrepareInfo.setParentView(customView);
            // The filled layout is rendered inside the shared adView, and prepare then binds
            // clicks and views for both paths.
            this.nativeAd.renderAdContainer(this.adView, customView);
        }
        this.nativeAd.prepare(this.adView, nativePrepareInfo);
    }

    @Override
    public void destroyNativeAd() {
        if (nativeAd != null) {
            // Clearing the field stops the next showNativeAd from destroying this ad a second
            // time.
            nativeAd.destory();
            nativeAd = null;
        }
        if (adView != null) {
            if (container != null) {
                // Every child of the caller's container is removed, not only the ad view.
                container.removeAllViews();
            }
            adView.destory();
            // A new view takes the destroyed one's place, so a later showNativeAd has one to
            // attach.
            adView = new ATNativeAdView(CoreUtil.getContext());
        }

        // Destroying also starts loading the next ad at once.
        reloadAd();
    }
}
