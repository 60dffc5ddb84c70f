/*
 * Loads and shows TopOn native ads into a GameNativeAdView. The constructor creates the ATNative
 * with a TopOnNativeLoadListener only when a unit id is set. loadAd sizes the ad from the screen
 * and makes the request. showNativeAd takes the ad held by the ATNative and either lets the SDK
 * render it or fills the binder's layout with its title, text, icon and media before handing the
 * views to the SDK. destroy frees the shown ad and starts the next load. The loading, retryCount
 * and listener fields are inherited.
 */
package com.transsion.gamead.proguard;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.transsion.core.CoreUtil;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.AdSettings;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRuntime;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;

import java.util.ArrayList;
import java.util.HashMap;

public final class TopOnNativeAdLoader extends BaseAdLoader implements GameAdApi {
    public final String adUnitId;
    public ATNative topOnNative;
    public final NativeParams adUnitInfo;
    public NativeAd nativeAd;
    public ATNativeAdView adView;
    public GameNativeAdView containerView;
    /**
     * Set by loadAd from the screen size and reused by showNativeAd for the container size and the
     * media height; both stay 0 until the first loadAd.
     */
    public int adWidth;
    public int adHeight;

    public TopOnNativeAdLoader() {
        String platform = AdSettings.platform;
        String topOnNativeId = GameAdRuntime.INSTANCE.topOnNativeUnitId;
        adUnitId = topOnNativeId;
        adUnitInfo = new NativeParams(topOnNativeId);
        // With a blank id neither ATNative nor ATNativeAdView is created. loadAd() then returns
        // early, and loadAd(listener) reports the failure.
        if (topOnNativeId == null || topOnNativeId.trim().length() == 0) {
            GameAdLog.debug("GAD_Native", "Native ad unit is empty by TopOn.");
        } else {
            topOnNative = new ATNative(CoreUtil.getContext(), topOnNativeId, new TopOnNativeLoadListener(this));
            if (this.adView == null) {
                this.adView = new ATNativeAdView(CoreUtil.getContext());
            }
        }
    }

    @Override
    public final void startLoad() {
        loadAd();
    }

    @Override
    public final void loadAd(GameAdLoadListener gameAdLoadListener) {
        GameAdLog.debug("GAD_Native", "Try to load native ad by top on.");
        loadListener = gameAdLoadListener;
        String str = adUnitId;
        if (str == null || str.trim().length() == 0) {
            GameAdLog.error("GAD_Native", "TopOn native ad unit id is not set!");
            gameAdLoadListener.onAdFailedToLoad(-1, "TopOn Native AD Unit Id is not Set!");
        } else if (loading || retryCount != 0) {
            GameAdLog.debug("GAD_Native", "Native ad is working by TopOn.");
        } else {
            loadAd();
        }
    }

    @Override
    public final void showNativeAd(GameNativeAdView gameNativeAdView, GameNativeAdViewBinder gameNativeAdViewBinder, GameAdShowListener gameAdShowListener) {
        GameAdLog.debug("GAD_Native", "Show when loaded by TopOn.");
        if (TextUtils.isEmpty(adUnitId)) {
            GameAdLog.error("GAD_Native", "Show fail due to ad unit is not set by TopOn.");
            return;
        }
        // The show request is tracked before checking for an ad, so it is counted even when the
        // method returns just below without any callback.
        GameAnalytics.tracker(adUnitInfo.showRequestEvent().params);
        showListener = gameAdShowListener;
        containerView = gameNativeAdView;
        NativeAd nativeAd2 = topOnNative.getNativeAd();
        if (nativeAd2 == null) {
            return;
        }
        ATNativeAdView aTNativeAdView = adView;
        // The previous ad's views are cleared from adView. adView is added to the container at
        // adWidth by adHeight only when it has no parent, so repeated shows reuse one placement.
        if (aTNativeAdView != null) {
            aTNativeAdView.removeAllViews();
            if (adView.getParent() == null) {
                gameNativeAdView.addView(adView, new FrameLayout.LayoutParams(adWidth, adHeight));
            }
        }
        NativeAd nativeAd3 = nativeAd;
        // The previously shown NativeAd is destroyed before the new one replaces it.
        if (nativeAd3 != null) {
            nativeAd3.destory();
        }
        nativeAd = nativeAd2;
        ATNativePrepareInfo aTNativePrepareInfo = null;
        nativeAd.setNativeEventListener(new TopOnNativeEventListener(this, gameAdShowListener));
        nativeAd.setDislikeCallbackListener(new TopOnDislikeListener());

        // Media height keeps a 1024:600 aspect ratio of the ad width
        int i = (adWidth * 600) / 1024;
        // For example, adWidth 1040 gives 1040 * 600 / 1024 = 609 pixels after integer division.
        // When adWidth is 0 the result is 0, and -2 (WRAP_CONTENT) is used instead.
        int i2 = (i > 0 ? i : -2);
        // Express ads render their own view into adView, so no prepare info is built and prepare
        // receives null. Self-rendered ads are filled from the binder's layout below.
        if (nativeAd2.isNativeExpress()) {
            nativeAd2.renderAdContainer(adView, null);
        } else {
            aTNativePrepareInfo = new ATNativePrepareInfo();
            View inflate = LayoutInflater.from(gameNativeAdView.getContext()).inflate(gameNativeAdViewBinder.layoutId, null);
            ATNativeMaterial adMaterial = nativeAd2.getAdMaterial();
            TextView textView = (TextView) inflate.findViewById(gameNativeAdViewBinder.titleId);
            TextView textView2 = (TextView) inflate.findViewById(gameNativeAdViewBinder.descriptionId);
            TextView textView3 = (TextView) inflate.findViewById(gameNativeAdViewBinder.callToActionId);
            TextView textView4 = (TextView) inflate.findViewById(gameNativeAdViewBinder.storeId);
            ImageView imageView = (ImageView) inflate.findViewById(gameNativeAdViewBinder.iconId);
            FrameLayout frameLayout = (FrameLayout) inflate.findViewById(gameNativeAdViewBinder.mediaId);
            ImageView imageView2 = (ImageView) inflate.findViewById(gameNativeAdViewBinder.adChoicesViewId);
            // Collects the views that respond to clicks: title, description, call to action and
            // the media view. The icon and the ad-source label are not added.
            ArrayList arrayList = new ArrayList();
            String title = adMaterial.getTitle();
            String descriptionText = adMaterial.getDescriptionText();
            View adIconView = adMaterial.getAdIconView();
            String iconImageUrl = adMaterial.getIconImageUrl();
            String callToActionText = adMaterial.getCallToActionText();
            View adMediaView = adMaterial.getAdMediaView(frameLayout);
            String adChoiceIconUrl = adMaterial.getAdChoiceIconUrl();
            String adFrom = adMaterial.getAdFrom();
            View adLogoView = adMaterial.getAdLogoView();
            textView.setText(title);
            aTNativePrepareInfo.setTitleView(textView);
            arrayList.add(textView);
            textView2.setText(descriptionText);
            aTNativePrepareInfo.setDescView(textView2);
            arrayList.add(textView2);
            // An empty call-to-action text hides the button, but it is still registered as the CTA
            // view and as clickable.
            if (TextUtils.isEmpty(callToActionText)) {
                textView3.setVisibility(View.GONE);
            } else {
                textView3.setText(callToActionText);
            }
            aTNativePrepareInfo.setCtaView(textView3);
            arrayList.add(textView3);
            if (!TextUtils.isEmpty(iconImageUrl)) {
                Glide.with(imageView).load(iconImageUrl).into(imageView);
            }

            // Media is chosen in order: the SDK's media view, detached from any old parent;
            // otherwise a VideoView for the video URL, started at once; otherwise an image view
            // for the main image URL. Each one spans the container width at height i2.
            if (adMediaView != null) {
                if (adMediaView.getParent() != null) {
                    ((ViewGroup) adMediaView.getParent()).removeView(adMediaView);
                }
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, i2);
                layoutParams.gravity = Gravity.CENTER;
                adMediaView.setLayoutParams(layoutParams);
                frameLayout.addView(adMediaView, layoutParams);
                arrayList.add(adMediaView);
            } else if (!TextUtils.isEmpty(adMaterial.getVideoUrl())) {
                VideoView videoView = new VideoView(inflate.getContext());
                videoView.setVideoURI(Uri.parse(adMaterial.getVideoUrl()));
                videoView.setOnPreparedListener(new NoOpPreparedListener());
                videoView.start();
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-1, i2);
                layoutParams2.gravity = Gravity.CENTER;
                videoView.setLayoutParams(layoutParams2);
                frameLayout.addView(videoView, layoutParams2);
                arrayList.add(videoView);
            } else {
                ATNativeImageView aTNativeImageView = new ATNativeImageView(inflate.getContext());
                aTNativeImageView.setImage(adMaterial.getMainImageUrl());
                FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(-1, i2);
                aTNativeImageView.setLayoutParams(layoutParams3);
                frameLayout.addView(aTNativeImageView, layoutParams3);
                aTNativePrepareInfo.setMainImageView(aTNativeImageView);
                arrayList.add(aTNativeImageView);
            }
            if (!TextUtils.isEmpty(adFrom)) {
                textView4.setText(adFrom);
            } else {
                textView4.setVisibility(View.GONE);
            }
            aTNativePrepareInfo.setAdFromView(textView4);
            // The ad-choices icon is loaded and registered only when a URL is given; otherwise the
            // view stays as inflated.
            if (!TextUtils.isEmpty(adChoiceIconUrl)) {
                Glide.with(imageView2).load(adChoiceIconUrl).into(imageView2);
                aTNativePrepareInfo.setAdLogoView(imageView2);
            }

            // The ad-choices view is 40 by 10 dp rounded to pixels and pinned bottom-right; at
            // density 2.0 that is 80 by 20 pixels.
            FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams((int) (inflate.getContext().getResources().getDisplayMetrics().density * 40.0f + 0.5f), (int) (inflate.getContext().getResources().getDisplayMetrics().density * 10.0f + 0.5f));
            layoutParams4.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            aTNativePrepareInfo.setChoiceViewLayoutParams(layoutParams4);
            aTNativePrepareInfo.setClickViewList(arrayList);
            aTNativePrepareInfo.setParentView(inflate);
            nativeAd2.renderAdContainer(adView, inflate);
        }
        // Hands adView and the collected prepare info to the SDK after rendering.
        nativeAd2.prepare(adView, aTNativePrepareInfo);
    }

    @Override
    public final void destroy() {
        GameAdLog.debug("GAD_Native", "Call to close native ad by TopOn.");
        NativeAd nativeAd2 = nativeAd;
        if (nativeAd2 != null) {
            nativeAd2.destory();
        }
        if (adView != null) {
            GameNativeAdView gameNativeAdView = containerView;
            if (gameNativeAdView != null) {
                gameNativeAdView.removeAllViews();
            }
            adView.destory();
        }
        loadAd();
    }

    public final void loadAd() {
        loading = true;
        GameAdLog.debug("GAD_Process", TopOnNativeAdLoader.class.getSimpleName() + " loading is true");
        String platform = AdSettings.platform;
        Context context = GameAdRuntime.INSTANCE.context;
        new AdLoader.Builder(context, adUnitId);
        // No request is made when no ATNative exists because the unit id was blank.
        if (topOnNative == null) {
            return;
        }

        // The margin is 10 dp rounded to pixels. Width is the screen width minus two margins, and
        // height is 340 dp minus two margins. For example, density 2.0 on a 1080-pixel-wide screen
        // gives a 20-pixel margin, adWidth 1040 and adHeight 680 - 40 = 640. Both values go to the
        // SDK as key_width and key_height.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int i2 = (int) ((context.getResources().getDisplayMetrics().density * 10.0f) + 0.5f);
        adWidth = width - (i2 * 2);
        adHeight = ((int) ((context.getResources().getDisplayMetrics().density * 340.0f) + 0.5f)) - (i2 * 2);
        HashMap hashMap = new HashMap();
        hashMap.put("key_width", Integer.valueOf(adWidth));
        hashMap.put("key_height", Integer.valueOf(adHeight));
        topOnNative.setLocalExtra(hashMap);
        GameAdLog.debug("GAD_Native", "Call load native ad by TopOn. The native ad unit id = " + adUnitId);
        topOnNative.makeAdRequest();
    }

}
