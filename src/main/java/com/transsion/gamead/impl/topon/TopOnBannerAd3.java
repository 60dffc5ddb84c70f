/*
 * Shows a TopOn banner inside the base class's banner container, sized to the container's measured
 * width. startLoad creates the banner view for adUnit and registers a one-shot pre-draw listener
 * on the container. On the container's next pre-draw, that listener reads the width, passes it as
 * local extras, attaches the event listener, adds the view and starts the load. The event listener
 * turns each SDK callback into the matching base-class callback. retryLoad, clearAd and releaseAd
 * all act on the same bannerView field, which is null before startLoad and after clearAd.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.transsion.gamead.impl.AdMarker;
import com.transsion.gamead.impl.BaseBannerAd;
import com.transsion.gamead.proguard.AdLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The creator of Banner ad for TopOn
 */
public class TopOnBannerAd3 extends BaseBannerAd implements AdMarker {
    ATBannerView bannerView;

    /**
     * Waits to set up the banner until the container has been measured, so the width it reads is
     * the laid-out width rather than 0.
     */
    class BannerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

        final TopOnBannerAd3 owner;

        BannerPreDrawListener(TopOnBannerAd3 owner) {
            super();
            this.owner = owner;
        }

        @Override
        public boolean onPreDraw() {
            //get the current width of the banner container
            int measuredWidth = owner.bannerContainer.getMeasuredWidth();
            // Unregisters itself so the setup runs once per startLoad; otherwise every later frame
            // would repeat addView and loadAd.
            owner.bannerContainer.getViewTreeObserver().removeOnPreDrawListener(this);

            Map<String, Object> map = new HashMap<>();
            map.put("adaptive_type", 0);
            map.put("adaptive_orientation", 0);
            // Width is in pixels as measured, so a container 1080 px wide gives adaptive_width
            // 1080.
            map.put("adaptive_width", measuredWidth);
            owner.bannerView.setLocalExtra(map);

            owner.bannerView.setBannerAdListener(new BannerEventListener(this));
            owner.bannerContainer.addView(owner.bannerView);
            owner.bannerView.loadAd();
            // Returning true lets the current frame draw as normal.
            return true;
        }

        /**
         * Forwards SDK events through owner.owner, which is the enclosing TopOnBannerAd3.
         */
        private class BannerEventListener implements ATBannerListener {

            final BannerPreDrawListener owner;

            BannerEventListener(BannerPreDrawListener owner) {
                this.owner = owner;
            }

            @Override
            public void onBannerLoaded() {
                owner.owner.onBannerLoaded();
            }

            @Override
            public void onBannerFailed(AdError errorBean) {
                owner.owner.onBannerLoadFailed(Integer.parseInt(errorBean.getCode()), errorBean.getDesc());
            }

            @Override
            public void onBannerClicked(ATAdInfo atAdInfo) {
                owner.owner.onBannerClicked();
            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {
                AdLog.debug("GAD_Banner", "On banner show by top on.");
                // true marks the first impression; auto-refreshes report false instead.
                owner.owner.onBannerImpression(true);
            }

            @Override
            public void onBannerClose(ATAdInfo atAdInfo) {
                owner.owner.onBannerClosed();
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                AdLog.debug("GAD_Banner", "On banner auto refreshed by top on.");
                owner.owner.onBannerImpression(false);
            }

            @Override
            public void onBannerAutoRefreshFail(AdError errorBean) {
                // Auto-refresh failures are only logged, and no base-class callback is made.
                AdLog.error("GAD_Banner", "On banner auto refresh fail ,the error code = " + errorBean.getCode() + ", the message = " +
                        errorBean.getDesc());
            }
        }
    }

    @Override
    protected void startLoad(Activity activity) {
        bannerView = new ATBannerView(activity);
        bannerView.setPlacementId(adUnit);
        bannerContainer.getViewTreeObserver().addOnPreDrawListener(new BannerPreDrawListener(this));
    }

    @Override
    protected void retryLoad() {
        // Reloads with the existing view, listener and extras, and does nothing if startLoad never
        // ran or clearAd has already cleared the view.
        if (bannerView != null) {
            bannerView.loadAd();
        }
    }

    @Override
    protected void clearAd() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView.removeAllViews();
            // Nulling the field makes later retryLoad, clearAd and releaseAd calls no-ops.
            bannerView = null;
        }
    }

    @Override
    protected String getPlatformName() {
        return "top on";
    }

    @Override
    protected void releaseAd() {
        if (null != bannerView) {
            // Unlike clearAd, this only detaches the listener and leaves the view alive.
            bannerView.setBannerAdListener(null);
        }
    }

    @Override
    protected ViewGroup getBannerView() {
        return bannerView;
    }
}
