/*
 * Shows an AnyThink banner inside a view group of the host activity and passes the SDK's banner
 * callbacks on to the game's listener and to a BannerAdEvent reporter. BannerBuilder finds the
 * container, which is either an existing view with the banner container id or a new FrameLayout
 * added to the activity content. The private constructor turns a blank placement id, or a missing
 * container or activity, into a fixed error code. The public showBanner stores the listeners,
 * reports a show request and calls the private showBanner, which swaps in a new ATBannerView and
 * passes it to setupAdView3, either at once or before the next draw. adState links these steps: 0
 * means idle, 1 means a view was created and 2 means it was added and is loading; destroyBanner
 * sets it back to 0.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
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

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.R;
import com.transsion.gamead.adconfig.AdConfig;
import com.transsion.gamead.impl.BannerAd;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamead.proguard.BannerAdEvent;
import com.transsion.gamecore.util.GameSDKUtils;

import java.util.HashMap;
import java.util.Map;

public class TopOnBannerAd extends GameAd implements BannerAd {

    /**
     * Read once, when the class loads, so verbose logs under the GameBannerAd tag appear only if
     * that tag was already loggable at VERBOSE.
     */
    static final boolean debug = Log.isLoggable("GameBannerAd", Log.VERBOSE);

    /**
     * Load results go to the reporter and then to the ad's onLoaded or onLoadFailed. Clicks,
     * closes and auto refreshes reach the user listener only when showBanner was given a non-null
     * one.
     */
    private static class BannerListener implements ATBannerListener {
        TopOnBannerAd ad;
        BannerAdEvent reporter;

        private BannerListener(TopOnBannerAd ad, BannerAdEvent reporter) {
            this.ad = ad;
            this.reporter = reporter;
        }

        @Override
        public void onBannerLoaded() {
            GameSDKUtils.LOG.d("TopOn Banner AD onAdLoaded");
            // The load result is reported before the ad's own loaded handling runs.
            reporter.loadResult(true).report();
            ad.onLoaded();

        }

        @Override
        public void onBannerFailed(@NonNull AdError adError) {
            GameSDKUtils.LOG.d("TopOn Banner AD onAdFailedToLoad-> reason = " + adError.toString());
            reporter.loadResult(false).report();
            // The SDK gives its error code as a string, so it is parsed to an int for the GameAd
            // failure path, together with the description.
            ad.onLoadFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
        }

        @Override
        public void onBannerClicked(ATAdInfo atAdInfo) {
            GameSDKUtils.LOG.d("TopOn Banner AD onAdOpened");
            if (ad.userListener != null) {
                ad.userListener.onAdOpened();
            }
            reporter.click().report();
        }

        @Override
        public void onBannerClose(ATAdInfo atAdInfo) { // 广告关闭回调
            GameSDKUtils.LOG.d("TopOn Banner AD onAdClosed");
            reporter.close().report();
            if (ad.userListener != null) {
                ad.userListener.onAdClosed();
            }
        }

        @Override
        public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
            // Each successful auto refresh is passed to the game as an impression, but no reporter
            // event is sent here.
            GameSDKUtils.LOG.d("TopOn Banner AD onAdImpression");
            if (ad.userListener != null) {
                ad.userListener.onAdImpression();
            }
        }

        @Override // 广告自动刷新失败调用
        public void onBannerAutoRefreshFail(AdError adError) {
            // A failed auto refresh is only logged; neither the reporter nor the user listener
            // hears about it.
            GameSDKUtils.LOG.d("TopOn Banner onBannerAutoRefreshFail:" + adError.getFullErrorInfo());
        }

        @Override
        public void onBannerShow(ATAdInfo atAdInfo) {
            // This is the only place a show result is reported; the user listener gets no show
            // callback.
            reporter.showResult(true).report();
        }
    }

    /**
     * Finds the container once, when the builder is constructed, so every ad built from it shares
     * the same container or the same null.
     */
    public static class BannerBuilder {
        private final ViewGroup container;
        private final Activity activity;

        public BannerBuilder(@Nullable Activity activity, ViewGroup.LayoutParams containerParams) {
            this.activity = activity;
            // With no activity the container stays null, and the ad's constructor turns that into
            // error -1.
            if (activity == null) {
                container = null;
            } else {
                View bannerContainer = activity.findViewById(R.id.banner_ad_container);
                // Any ViewGroup already carrying the banner container id is reused as it is.
                if (bannerContainer instanceof ViewGroup) {
                    container = (ViewGroup) bannerContainer;
                } else if (bannerContainer == null && containerParams != null) {// 这里即便没有调用源头创建并把View加入层级, 也可以创建并加入
                    this.container = createContainer(activity, containerParams);
                } else {
                    container = null;
                }

            }
        }

        public TopOnBannerAd build() {
            return new TopOnBannerAd(this);
        }
    }

    /**
     * Field initializers run before the constructor body, so the placement id is already set when
     * the constructor checks it.
     */
    private final String placementId = GameAdUtils.getBannerId();
    private final BannerListener listener;
    private final ViewGroup container;

    /**
     * Null means the ad is usable; -2 means no placement id, -1 means no container or no live
     * activity. The value is final, so an ad that fails here stays failed.
     */
    private final Integer errorCode;
    private String errorMessage;

    /**
     * 0 means idle, 1 means a view was created and is waiting for setup, and 2 means the view was
     * added and loadAd was called.
     */
    private int adState = 0;
    private GameAdBannerListener userListener;
    /**
     * The view currently in use; setupAdView3 compares its argument with this field to reject
     * stale setups.
     */
    ATBannerView bannerView;
    /**
     * Set by the public showBanner, apart from the builder's activity, and used as the context for
     * new banner views.
     */
    Activity activity;
    /**
     * The same reporter instance is shared with BannerListener, so both write events for this
     * placement id.
     */
    private BannerAdEvent helper = new BannerAdEvent(placementId);

    private TopOnBannerAd(BannerBuilder builder) {
        super("GameBannerAd");
        ViewGroup container = builder.container;
        Activity activity = builder.activity;
        Integer errorCode;
        String errorMsgPrefix = "";
        // The placement check comes first, so a blank id together with a null activity yields -2,
        // not -1.
        if (placementId == null || placementId.trim().length() == 0) {
            errorCode = -2;
            errorMsgPrefix = "no place id.";

        } else if (container == null || activity == null || activity.isDestroyed()) {
            // A destroyed activity is treated the same as a missing one.
            errorCode = -1;
            errorMsgPrefix = "activity is null or destroyed";
        } else {
            errorCode = null;
        }
        if (errorCode != null) {
            // On error both listener and container are null, and showBanner and destroyBanner
            // return before using them.
            listener = null;
            this.container = null;

            this.errorCode = errorCode;
            errorMessage = errorMsgPrefix;
        } else {
            listener = new BannerListener(this, helper);
            this.container = container;
            this.errorCode = null;

        }
    }

    /*
     * 获取广告尺寸以及设置相关参数
     */
    final void setupAdView3(final ATBannerView adView, final ViewGroup container, final int width) {
        // Only proceeds in state 1 and for the current view. If destroyBanner reset the state to 0,
        // or a later show made another view, before a deferred pre-draw call arrives, the view is
        // not added.
        if (adState != 1 || adView != this.bannerView) {
            if (debug) {
                Log.v("GameBannerAd",
                        "TopOn setupAdView()-> adSetupState = " + adState + " ad may be has closed");
            }
            return;
        }

        final float density;

        // Density comes from the application's default display, not from the activity.
        final Context context = AdInitializer.get().application;

        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        density = outMetrics.density;
        float widthPixels = width / density;
        int formatWidth = (int) widthPixels;
        if (debug) {
            Log.v("GameBannerAd", "TopOn setupAdView()-> size = " + width + " , formatSize = " + formatWidth);
        }

        // The view fills the container's width, and its height follows its content.
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The view is added to the container before loading. Setting state 2 afterwards makes any
        // second setup call for the same view fail the state 1 check.
        container.addView(adView);
        adView.loadAd();
        adState = 2;

        if (AdConfig.getBannerDelay() > 0) {
            final Handler handler = AdInitializer.get().mainHandler;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, AdConfig.getBannerDelay());
        }
    }

    private void showBanner(GameAdBannerListener adListener) {
        boolean show = true;
        // The failure is reported each time showBanner runs, but only if a listener was given.
        if (errorCode != null) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(errorCode, errorMessage);
            }
            show = false;
        } else if (adState != 0) {
            show = false;
        }
        if (!show) {
            return;
        }
        GameSDKUtils.LOG.d("TopOn Banner AD begin show");
        // The state is set to 1 before the view is built, so a nested or repeated call during
        // setup is ignored.
        adState = 1;

        final ViewGroup container = this.container;
        // 创建时先移除可能存在的旧的广告
        View bannerView = container.findViewById(R.id.banner_ad);
        // The instanceof test also covers the case where no old view is found.
        if (bannerView instanceof ATBannerView) {
            ATBannerView adView = (ATBannerView) bannerView;
            container.removeView(adView);
            // Clearing the id and the listener stops the destroyed view from being found again or
            // from sending callbacks.
            adView.setId(View.NO_ID);
            adView.setBannerAdListener(null);
            adView.destroy();
        }

        // The loadAd3 path reuses whichever activity the last public showBanner stored, and falls
        // back to the application context when that is null.
        if (activity == null) {
            Application application = AdInitializer.get().application;
            bannerView = new ATBannerView(application);
        } else {
            bannerView = new ATBannerView(activity);
        }
        // This id lets the next showBanner find this view and remove it.
        bannerView.setId(R.id.banner_ad);
        // 广告位 ID
        ATBannerView aTBannerView = (ATBannerView) bannerView;
        aTBannerView.setPlacementId(this.placementId);
        // listener is non-null here, because errorCode was null.
        aTBannerView.setBannerAdListener(listener);

        Map<String, Object> strImgExtra = new HashMap<>();
        // 自适应广告尺寸
        strImgExtra.put("adaptive_type", 0);
        strImgExtra.put("adaptive_orientation", 0);
        aTBannerView.setLocalExtra(strImgExtra);
        if (debug) {
            Log.v("GameBannerAd", "TopOn createAdView()-> adUnitId = " + placementId);
        }
        // The field is assigned before setup, so the identity check in setupAdView3 passes for
        // this view.
        this.bannerView = aTBannerView;
        // The width is 0 while the container has not been laid out yet, for example right after
        // createContainer added it.
        int width = container.getMeasuredWidth();
        if (width > 0) {
            setupAdView3(aTBannerView, container, width);
        } else {
            // 容器尚未测量时，等到绘制前再设置广告视图
            ViewTreeObserver observer = container.getViewTreeObserver();
            observer.addOnPreDrawListener(new BannerPreDrawListener(this, container, aTBannerView));
        }
    }

    static ViewGroup createContainer(Activity activity, ViewGroup.LayoutParams params) {
        // The container gets the id that BannerBuilder looks up, so later builders reuse it
        // instead of adding another one.
        ViewGroup container = new FrameLayout(activity);
        container.setId(R.id.banner_ad_container);
        activity.addContentView(container, params);
        return container;
    }

    @Override
    public void destroyBanner() {
        // A failed ad never created a view, so there is nothing to release.
        if (errorCode != null) {
            return;
        }
        ATBannerView adView = this.bannerView;
        // Returning here leaves adState as it was. A view exists whenever the state is not 0,
        // because showBanner assigns it before setup.
        if (adView == null) {
            return;
        }
        // Setting the state back to 0 lets a later showBanner create a new view, and makes a
        // pending deferred setup for this view stop early.
        adState = 0;
        bannerView = null;
        container.removeView(adView);
        adView.setId(View.NO_ID);
        adView.setBannerAdListener(null);
        adView.destroy();
    }

    @Override
    protected void loadAd3() {
        // Uses the stored load listener, which the public showBanner set to the same banner
        // listener.
        showBanner((GameAdBannerListener) loadListener);
    }

    @Override
    public void showBanner(Activity activity, GameAdBannerListener adListener) {
        userListener = adListener;
        loadListener = adListener;
        this.activity = activity;
        // This check happens before the show request is reported, and it reports -1, while the
        // constructor records -2 for the same case.
        if (placementId == null || placementId.trim().length() == 0) {
            GameSDKUtils.LOG.e("TopOn Banner AD Unit Id is not Set!");
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-1, "TopOn Banner AD Unit Id is not Set!");
            }
            return;
        }
        // The request is reported before the state check, so calls that end up ignored are still
        // counted.
        helper.showRequest().report();
        showBanner(adListener);
    }


}
