/*
 * Loads and renders a TopOn native ad into a game-supplied container. The constructor creates the
 * ATNative loader, whose callback reports load success or failure to the AdLoadBase base class and
 * to the tracker. load and startLoad both go through requestAd, which sizes the ad from the screen
 * and issues the request. show takes the loaded ad from the loader, attaches the reused adView to
 * the container, wires event and close listeners, and renders either an SDK-drawn express ad or a
 * layout described by the binder. destroy releases the ad and view and then starts the next load.
 */
package com.transsion.gamead.impl.topon;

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
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;
import com.transsion.gamead.impl.AdLoadBase;
import com.transsion.gamead.impl.NativeAdApi;
import com.transsion.gamead.proguard.NativeTracker;
import com.transsion.gamead.proguard.AdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopOnNativeAd extends AdLoadBase implements NativeAdApi {
    /**
     * Read once in the constructor from AdUtils.getReportUrl(). When null or blank, atNative is
     * never created and load reports failure -1.
     */
    String adUnitId;
    /**
     * Created only for a non-blank unit id; requestAd returns without requesting when it is null.
     */
    ATNative atNative;
    private NativeTracker tracker;
    ATNativeAdView adView;
    NativeAd nativeAd;
    /**
     * adWidth and adHeight are pixel sizes set by requestAd and used by show to size adView.
     * adWidth also drives the media height. Both stay 0 until the first request.
     */
    int adWidth;
    int adHeight;
    /**
     * The container from the most recent show; destroy empties it.
     */
    ViewGroup container;

    public TopOnNativeAd() {
        super("GameNativeAd");
        this.adUnitId = AdUtils.getReportUrl();
        this.tracker = new NativeTracker(this.adUnitId);
        if (this.adUnitId != null && this.adUnitId.trim().length() != 0) {
            this.atNative = new ATNative(CoreUtil.getContext(), this.adUnitId, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    AdLog.debug("GAD_Native", "On native ad loaded by TopOn.");
                    onLoadSuccess();
                    tracker.setLoadResult(true).track();
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    AdLog.error("GAD_Native", "Load native ad error ,the error code = " + adError.getCode() + ",The error message = " + adError.getDesc());
                    // The SDK code string is parsed as an int, so a non-numeric code throws
                    // NumberFormatException.
                    onLoadFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
                    tracker.setLoadResult(false).track();
                }
            });
            // The view is created here and again by destroy(). show() adds it to a container only when it has no
            // parent.
            if (this.adView == null) {
                this.adView = new ATNativeAdView(CoreUtil.getContext());
            }
        } else {
            AdLog.debug("GAD_Native", "Native ad unit is empty by TopOn.");
        }

    }

    /**
     * Converts dp to pixels by display density, adding 0.5 so truncation rounds to nearest. For
     * example, 10 dp at density 2.75 gives (int)(27.5 + 0.5) = 28.
     */
    private int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5F);
    }

    /**
     * Marks the base class as loading first, then computes the ad size and passes it to the loader
     * as local extras under key_width and key_height. Example at density 3 on a 1080 px wide
     * screen: padding is 30, so adWidth = 1080 - 60 = 1020 and adHeight = 1020 - 60 = 960.
     */
    private void requestAd() {
        this.markLoading();
        Context context = AdInitializer.get().application;
        new AdLoader.Builder(context, this.adUnitId);
        if (this.atNative == null) {
            return;
        }
        int padding = dpToPx(context, 10.0F);
        this.adWidth = context.getResources().getDisplayMetrics().widthPixels - padding * 2;
        this.adHeight = dpToPx(context, 340.0F) - padding * 2;
        HashMap<String, Object> map = new HashMap();
        map.put("key_width", this.adWidth);
        map.put("key_height", this.adHeight);
        this.atNative.setLocalExtra(map);
        AdLog.debug("GAD_Native", "Call load native ad by TopOn. The native ad unit id = " + this.adUnitId);
        this.atNative.makeAdRequest();
    }

    /**
     * Base class hook that starts a load. It skips the unit id check and the listener update done
     * in load.
     */
    @Override
    protected void startLoad() {
        this.requestAd();
    }

    /**
     * Stores the listener even when no request is started. A blank unit id fails at once with code
     * -1. If a load or retry is already running, the call only logs.
     */
    @Override
    public void load(GameAdLoadListener listener) {
        AdLog.debug("GAD_Native", "Try to load native ad by top on.");
        this.loadListener = listener;
        if (this.adUnitId != null && this.adUnitId.trim().length() != 0) {
            if (!this.isLoadingOrRetrying()) {
                this.requestAd();
            } else {
                AdLog.debug("GAD_Native", "Native ad is working by TopOn.");
            }
        } else {
            AdLog.error("GAD_Native", "TopOn native ad unit id is not set!");
            listener.onAdFailedToLoad(-1, "TopOn Native AD Unit Id is not Set!");
        }

    }

    /**
     * With an empty unit id this only logs and never calls gameListener. Otherwise it records the
     * user show, and a null ad from the loader means nothing is rendered and no callback fires.
     * nativeAdView is cast to FrameLayout when adView has no parent, so it must be one.
     */
    @Override
    public void show(final GameNativeAdView nativeAdView, final GameNativeAdViewBinder binder, final GameAdShowListener gameListener) {
        AdLog.debug("GAD_Native", "Show when loaded by TopOn.");
        if (TextUtils.isEmpty(this.adUnitId)) {
            AdLog.error("GAD_Native", "Show fail due to ad unit is not set by TopOn.");
        } else {
            this.tracker.setUserShow().track();
            this.showListener = gameListener;
            this.container = nativeAdView;
            NativeAd nativeAdNew = this.atNative.getNativeAd();
            if (nativeAdNew != null) {
                if (this.adView != null) {
                    // Old content is cleared before reuse, and the view is attached at the adWidth
                    // x adHeight size from the last request.
                    this.adView.removeAllViews();
                    if (this.adView.getParent() == null) {
                        ((FrameLayout) nativeAdView).addView(this.adView, new FrameLayout.LayoutParams(this.adWidth, this.adHeight));
                    }
                }

                // The previous ad is destroyed before its replacement is stored, so only one
                // NativeAd is held at a time.
                if (this.nativeAd != null) {
                    this.nativeAd.destory();
                }

                this.nativeAd = nativeAdNew;
                this.nativeAd.setNativeEventListener(new ATNativeEventListener() {
                    public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                        AdLog.debug("GAD_Native", "On native ad impressed by TopOn.");
                        // An impression fires both onShow and onAdImpression on the game listener,
                        // then tracks the show as successful.
                        if (gameListener != null) {
                            gameListener.onShow();
                            gameListener.onAdImpression();
                        }

                        tracker.setShowResult(true).track();
                    }

                    public void onAdVideoStart(ATNativeAdView view) {
                        AdLog.debug("GAD_Native", "On native ad video start by TopOn.");
                    }

                    public void onAdVideoEnd(ATNativeAdView view) {
                        AdLog.debug("GAD_Native", "On native ad video end by TopOn.");
                    }

                    public void onAdVideoProgress(ATNativeAdView view, int progress) {
                        AdLog.debug("GAD_Native", "On native ad video progress by top on , the progress = " + progress);
                    }

                    public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                        AdLog.debug("GAD_Native", "On native ad clicked by TopOn.");
                        tracker.setClick().track();
                        if (gameListener != null) {
                            gameListener.onClick();
                        }

                    }
                });
                this.nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                    public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                        AdLog.debug("GAD_Native", "On native ad close click by TopOn.");
                        // Closing only detaches the ad view from its parent; the ad is not
                        // destroyed and no game callback fires.
                        if (view.getParent() != null) {
                            ((ViewGroup)view.getParent()).removeView(view);
                        }

                    }
                });
                // The media height keeps a 1024:600 ratio against the ad width using integer
                // division; adWidth 1020 gives 1020 * 600 / 1024 = 597. A non-positive result, as
                // when no request has set adWidth, falls back to WRAP_CONTENT.
                int height = this.adWidth * 600 / 1024;
                if (height <= 0) {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                ATNativePrepareInfo nativePrepareInfo = null;
                // Express ads are drawn by the SDK into adView with no custom layout, and prepare
                // then receives a null prepare info.
                if (this.nativeAd.isNativeExpress()) {
                    this.nativeAd.renderAdContainer(this.adView, null);
                } else {
                    nativePrepareInfo = new ATNativePrepareInfo();
                    // A binder-supplied view takes precedence over inflating layoutId. The title,
                    // description, call-to-action, sponsored and media views are used without null
                    // checks, so those ids must exist in the layout.
                    View view = binder.view != null ? binder.view : LayoutInflater.from(nativeAdView.getContext()).inflate(binder.layoutId, null);
                    ATNativeMaterial adMaterial = this.nativeAd.getAdMaterial();
                    TextView titleView = view.findViewById(binder.titleId);
                    TextView descView = view.findViewById(binder.descriptionId);
                    TextView ctaView = view.findViewById(binder.callToActionId);
                    TextView fromView = view.findViewById(binder.sponsoredId);
                    ImageView iconView = view.findViewById(binder.iconId);
                    FrameLayout decoratedMediaView = view.findViewById(binder.mediaId);
                    ImageView choiceView = view.findViewById(binder.adChoicesViewId);
                    List<View> clickViewList = new ArrayList();
                    String title = adMaterial.getTitle();
                    String desc = adMaterial.getDescriptionText();
                    adMaterial.getAdIconView();
                    String iconUrl = adMaterial.getIconImageUrl();
                    String cta = adMaterial.getCallToActionText();
                    // The media container is passed to getAdMediaView; a null return selects the
                    // video or image fallback below.
                    View mediaView = adMaterial.getAdMediaView(new Object[]{decoratedMediaView});
                    String choiceIconUrl = adMaterial.getAdChoiceIconUrl();
                    String from = adMaterial.getAdFrom();
                    adMaterial.getAdLogoView();
                    titleView.setText(title);
                    nativePrepareInfo.setTitleView(titleView);
                    clickViewList.add(titleView);
                    descView.setText(desc);
                    nativePrepareInfo.setDescView(descView);
                    clickViewList.add(descView);
                    // An empty call-to-action hides its view, but the view is still registered
                    // with the prepare info and stays in the click list.
                    if (!TextUtils.isEmpty(cta)) {
                        ctaView.setText(cta);
                    } else {
                        ctaView.setVisibility(View.GONE);
                    }

                    nativePrepareInfo.setCtaView(ctaView);
                    clickViewList.add(ctaView);
                    if (!TextUtils.isEmpty(iconUrl)) {
                        Glide.with(iconView).load(iconUrl).into(iconView);
                    }

                    if (mediaView != null) {
                        // A view can have only one parent, and addView throws
                        // IllegalStateException otherwise, so the SDK media view is detached
                        // first.
                        if (mediaView.getParent() != null) {
                            ((ViewGroup)mediaView.getParent()).removeView(mediaView);
                        }

                        FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                        mediaParams.gravity = Gravity.CENTER;
                        mediaView.setLayoutParams(mediaParams);
                        decoratedMediaView.addView(mediaView, mediaParams);
                        clickViewList.add(mediaView);
                    } else if (!TextUtils.isEmpty(adMaterial.getVideoUrl())) {
                        VideoView videoView = new VideoView(view.getContext());
                        videoView.setVideoURI(Uri.parse(adMaterial.getVideoUrl()));
                        videoView.setOnPreparedListener(new VideoPreparedListener(this));
                        videoView.start();
                        FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                        mediaParams.gravity = Gravity.CENTER;
                        videoView.setLayoutParams(mediaParams);
                        decoratedMediaView.addView(videoView, mediaParams);
                        clickViewList.add(videoView);
                    } else {
                        ATNativeImageView imgMain = new ATNativeImageView(view.getContext());
                        imgMain.setImage(adMaterial.getMainImageUrl());
                        FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                        imgMain.setLayoutParams(mediaParams);
                        decoratedMediaView.addView(imgMain, mediaParams);
                        nativePrepareInfo.setMainImageView(imgMain);
                        clickViewList.add(imgMain);
                    }

                    // Empty sponsor text hides its view; the view is still registered but is not
                    // clickable.
                    if (!TextUtils.isEmpty(from)) {
                        fromView.setText(from);
                    } else {
                        fromView.setVisibility(View.GONE);
                    }

                    nativePrepareInfo.setAdFromView(fromView);
                    // The ad-choices icon is loaded and registered only when its URL is non-empty.
                    // Its 40 x 10 dp bottom-right layout params are set either way.
                    if (!TextUtils.isEmpty(choiceIconUrl)) {
                        Glide.with(choiceView).load(choiceIconUrl).into(choiceView);
                        nativePrepareInfo.setAdLogoView(choiceView);
                    }

                    FrameLayout.LayoutParams choiceLayoutParams = new FrameLayout.LayoutParams(this.dpToPx(view.getContext(), 40.0F), this.dpToPx(view.getContext(), 10.0F));
                    choiceLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    nativePrepareInfo.setChoiceViewLayoutParams(choiceLayoutParams);
                    // Only the title, description, call-to-action and media views are clickable;
                    // the icon and sponsor views are left out.
                    nativePrepareInfo.setClickViewList(clickViewList);
                    nativePrepareInfo.setParentView(view);
                    // On both paths the ad is rendered into adView before prepare runs.
                    this.nativeAd.renderAdContainer(this.adView, view);
                }

                this.nativeAd.prepare(this.adView, nativePrepareInfo);
            }
        }
    }

    /**
     * Destroys the current ad and view, empties the container and makes a fresh view, then
     * immediately requests a new ad.
     */
    @Override
    public void destroy() {
        AdLog.debug("GAD_Native", "Call to close native ad by TopOn.");
        if (this.nativeAd != null) {
            this.nativeAd.destory();
            this.nativeAd = null;
        }

        // The container is emptied only when adView exists. The replacement view has no parent, so
        // the next show attaches it again.
        if (this.adView != null) {
            if (this.container != null) {
                this.container.removeAllViews();
            }

            this.adView.destory();
            this.adView = new ATNativeAdView(CoreUtil.getContext());
        }

        // This runs even when nothing was destroyed, so destroy always marks loading and requests
        // again whenever atNative exists.
        this.requestAd();
    }
}
