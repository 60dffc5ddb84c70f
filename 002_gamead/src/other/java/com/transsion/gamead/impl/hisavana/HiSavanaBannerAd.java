/*
 * Shows a HiSavana banner inside a container view of the host activity, reusing one with id
 * banner_ad_container or adding a new FrameLayout. BaseAd drives the cycle: load calls doLoad,
 * which builds a TBannerView and requests it once the container has a measured width.
 * BannerLoadListener reports the loaded view to the AdReporter. showAd then attaches it and binds
 * an AdShowHelper for show, click and close events. bannerView and loadListener hold the current
 * attempt until destroy removes and destroys the view.
 */
package com.transsion.gamead.impl.hisavana;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.TAdListener;
import com.hisavana.mediation.ad.TBannerView;
import com.transsion.gamead.GameAdShowListener2;
import com.transsion.gamead.R;
import com.transsion.gamead.info.ErrorInfoBuilder;
import com.transsion.gamead.impl.AdBuilder;
import com.transsion.gamead.impl.AdReporter;
import com.transsion.gamead.impl.AdShowHelper;
import com.transsion.gamead.impl.BaseAd;

public class HiSavanaBannerAd extends BaseAd {

    /**
     * Can be null when no usable container was found or created; every load then fails in doLoad.
     */
    private final ViewGroup container;
    private TBannerView bannerView;
    private BannerLoadListener loadListener;

    /**
     * Set by show and cleared by destroy, so a second show before destroy is ignored.
     */
    private boolean showing;

    private HiSavanaBannerAd(HiSavanaBannerAdBuilder builder) {
        super(builder);
        this.container = builder.container;
    }

    public static class HiSavanaBannerAdBuilder extends AdBuilder<TBannerView> {
        private final ViewGroup container;

        /**
         * An existing view with the container id is used only if it is a ViewGroup. A new
         * container is created only when no such view exists and containerParams is non-null. Any
         * other case leaves container null.
         */
        public HiSavanaBannerAdBuilder(Activity activity, ViewGroup.LayoutParams containerParams) {
            View containerView = activity.findViewById(R.id.banner_ad_container);
            if(containerView instanceof ViewGroup){
                container = (ViewGroup) containerView;
            }else if(containerView == null && containerParams != null){
                container = createContainer(activity, containerParams);
            }else{
                container = null;
            }
        }

        @Override
        public HiSavanaBannerAdBuilder setAdUnitId(String unitId) {
            super.setAdUnitId(unitId);
            return this;
        }

        @Override
        public HiSavanaBannerAdBuilder setApplication(Application application) {
            super.setApplication(application);
            return this;
        }

        @Override
        public HiSavanaBannerAdBuilder setAutoLoadNext(boolean autoLoadNext) {
            super.setAutoLoadNext(autoLoadNext);
            return this;
        }

        @Override
        public HiSavanaBannerAd build() {
            return new HiSavanaBannerAd(this);
        }
    }

    public static class BannerLoadListener extends TAdListener {

        private final AdReporter<TBannerView> helper;
        private TBannerView adView;
        private AdShowHelper showHelper;

        /**
         * adView is the banner being loaded. It is cleared on the first onLoad, or by destroy, so
         * the loaded view is reported at most once and never after destroy.
         */
        public BannerLoadListener(AdReporter<TBannerView> helper, TBannerView adView) {
            this.helper = helper;
            this.adView = adView;
        }

        private void bindShowHelper(AdShowHelper showHelper) {
            this.showHelper = showHelper;
        }

        @Override
        public void onError(TAdErrorCode tAdErrorCode) {
            helper.onLoadFailed(tAdErrorCode.getErrorCode(), tAdErrorCode.getErrorMessage());
        }

        @Override
        public void onShow() {
            if(showHelper != null){
                showHelper.onShown();
            }
        }

        @Override
        public void onClicked() {
            if(showHelper != null){
                showHelper.onClicked();
            }
        }

        @Override
        public void onClosed() {
            if(showHelper != null){
                showHelper.onClosed();
            }
        }

        @Override
        public void onLoad() {
            // Clearing adView before calling onLoaded means a repeated onLoad from the SDK is
            // dropped.
            if(adView != null) {
                TBannerView ad = adView;
                adView = null;
                helper.onLoaded(ad);
            }
        }
    }

    /**
     * The caller's LayoutParams object has its height overwritten with WRAP_CONTENT before the
     * container is added on top of the activity content.
     */
    private static ViewGroup createContainer(@NonNull Activity activity, @NonNull ViewGroup.LayoutParams containerParams) {
        ViewGroup containerLayout = new FrameLayout(activity);
        containerLayout.setId(R.id.banner_ad_container);
        containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        activity.addContentView(containerLayout, containerParams);
        return containerLayout;
    }

    @Override
    public void destroy() {
        TBannerView view = bannerView;
        if(view == null){
            return;
        }
        showing = false;
        // With getState() equal to 2, only showing is reset. The view, listener and bannerView are
        // left as they are, so load keeps returning early.
        if (getState() == 2) {
            // 状态为2时不移除view
            return;
        }

        // Detaching the show helper and the pending adView stops late SDK callbacks from reaching
        // the show listener or reporting a load for a view that is about to be destroyed.
        final BannerLoadListener listener = this.loadListener;
        if(listener != null){
            listener.bindShowHelper(null);
            listener.adView = null;
        }
        bannerView = null;

        //移除view
        removeAdView(container, view);
    }

    @Override
    public void load() {
        // bannerView is set in doLoad and only cleared in destroy, so a new load needs a destroy
        // first.
        if(bannerView != null){//如果bannerView已经在加载中，就不再load
            return;
        }
        super.load();
    }

    @Override
    public void show(@NonNull Activity activity, GameAdShowListener2 showListener, boolean needRealShow) {
        if(showing){
            return;
        }
        showing = true;
        // needRealShow is ignored and true is always passed on.
        super.show(activity, showListener, true);
    }

    @Override
    protected void doLoad(AdReporter helper) {
        ViewGroup containerLayout = this.container;
        if (containerLayout == null) {
            helper.onLoadFailed(-1, "container is null");
            return;
        }

        //移除容器中已存在的banner广告
        View ad = containerLayout.findViewById(R.id.banner_ad);
        // A banner left in the container by an earlier instance, found by id banner_ad, is removed
        // and destroyed before the new one is created.
        if (ad instanceof TBannerView) {
            removeAdView(containerLayout, (TBannerView) ad);
        }

        //创建一个新的banner view
        TBannerView adView = createAdView();
        // The listener and view are stored before the request, so showAdView can later check that
        // the view it receives is the current one.
        BannerLoadListener loadListener = new BannerLoadListener(helper, adView);
        this.loadListener = loadListener;
        this.bannerView = adView;

        loadWhenMeasured(adView, containerLayout, loadListener);
    }

    protected void showAdView(Activity activity, TBannerView adView, @Nullable GameAdShowListener2 showListener) {

        // Nothing happens if doLoad has not run or destroy has cleared the listener.
        if(this.loadListener == null || adView == null){
            return;
        }

        final BannerLoadListener loadListener = this.loadListener;
        // A view from an earlier load that no longer matches bannerView is not attached.
        if(bannerView != adView){
            if(debug){
                Log.d(tag, "realShow()-> ad not equals");
            }
            return;
        }
        ViewGroup containerLayout = this.container;
        containerLayout.addView(adView);
        // The helper is bound before onShown is reported, so later SDK click and close callbacks
        // reach the same helper and listener.
        AdShowHelper helper = new AdShowHelper(showListener, showCallback, new ErrorInfoBuilder().setAdType(adType).setAdUnitId(adUnitId).build(), tag);
        loadListener.bindShowHelper(helper);
        helper.onShown();
    }

    @Override
    protected void showAd(Activity activity, Object adView, @Nullable GameAdShowListener2 showListener) {
        showAdView(activity, (TBannerView) adView, showListener);
    }


    /**
     * The request waits until the container has a width above zero. When it is not yet measured, a
     * pre-draw listener checks on each frame and returns true, so drawing always continues.
     */
    private void loadWhenMeasured(final TBannerView adView, final ViewGroup containerLayout, final BannerLoadListener loadListener){
        if(containerLayout.getMeasuredWidth() > 0){
            requestAd(adView, loadListener);
        }else{
            containerLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
                public boolean onPreDraw() {
                    if(containerLayout.getMeasuredWidth() <= 0){
                        return true;
                    }
                    // The listener removes itself before requesting, so the ad is requested
                    // exactly once per doLoad.
                    containerLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    requestAd(adView, loadListener);
                    return true;
                }
            });
        }
    }

    private void requestAd(TBannerView adView, BannerLoadListener loadListener){
        adView.setAdSize(0);
        // The size -1, -2 means MATCH_PARENT width and WRAP_CONTENT height within the container.
        adView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        adView.setRequestBody(new TAdRequestBody.AdRequestBodyBuild().setAdListener(loadListener).build());
        adView.loadAd();
    }

    private void removeAdView(ViewGroup containerLayout, TBannerView ad) {
        containerLayout.removeView(ad);
        // The id is replaced so later findViewById(R.id.banner_ad) lookups in doLoad no longer
        // match this view.
        ad.setId(0);
        ad.removeAllViews();
        ad.destroy();
    }

    private TBannerView createAdView() {
        TBannerView bannerView = new TBannerView(application);
        bannerView.setId(R.id.banner_ad);
        bannerView.setAdUnitId(adUnitId);
        return bannerView;
    }

}
