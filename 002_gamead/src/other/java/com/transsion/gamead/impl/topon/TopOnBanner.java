/*
 * Adapts the TopOn banner SDK to the BaseBanner contract. startBanner creates an ATBannerView, and
 * scheduleViewDraw posts work to the container. Once that work runs, the view gets an adaptive
 * width taken from the container and a listener that forwards SDK callbacks to the base class,
 * then it is added to the container and loads. bannerView is the shared state: it is null until
 * startBanner and null again after destroyBanner. requestAd, destroyBanner and clearBannerListener
 * do nothing while it is null.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.transsion.gamead.impl.BaseBanner;
import com.transsion.gamead.proguard.EventReporter;
import com.transsion.gamead.proguard.Logger;

import java.util.HashMap;

public final class TopOnBanner extends BaseBanner {
    /**
     * getBannerView returns this unchecked, so it yields null before startBanner and after
     * destroyBanner.
     */
    ATBannerView bannerView;

    @Override
    protected final String getPlatformName() {
        return "top on";
    }

    @Override
    protected final void startBanner(Activity activity, int i) {
        new EventReporter.Event().track(320, "banner");
        ATBannerView atBannerView = new ATBannerView(activity);
        this.bannerView = atBannerView;
        // placementId is read from the base class at this point, before any layout or load
        // happens.
        atBannerView.setPlacementId(this.placementId);
        scheduleViewDraw();
    }

    final void scheduleViewDraw() {
        new EventReporter.Event().track(321, "banner");
        Logger.debug("GAD_Banner", "Try to get banner view draw by topOn.");
        // Wait until the container has been laid out so its measured width is known.
        ((View) this.container).post(new Runnable() {

            @Override
            public void run() {
                Logger.debug("GAD_Banner", "On get banner view pre draw by topOn.");
                // bannerView can be null here if destroyBanner ran before the posted runnable. The
                // attempt is then reported as a failure with code -140 and loading is cleared.
                if (TopOnBanner.this.container == null || TopOnBanner.this.bannerView == null) {
                    Logger.error("GAD_Banner", "The banner container object is null by topOn.");
                    if (TopOnBanner.this.adListener != null) {
                        TopOnBanner.this.adListener.onAdFailedToLoad(-140, "The banner container object is null.");
                    }
                    TopOnBanner.this.loading = false;
                    return;
                }
                Logger.debug("GAD_Banner", "Config bannerView size and layout config by topOn.");
                // For example, a container laid out 1080 px wide gives adaptive_width 1080.
                int measuredWidth = ((View) TopOnBanner.this.container).getMeasuredWidth();
                // Adaptive banner sized to the container width.
                HashMap hashMap = new HashMap();
                hashMap.put("adaptive_type", 0);
                hashMap.put("adaptive_orientation", 0);
                hashMap.put("adaptive_width", Integer.valueOf(measuredWidth));
                TopOnBanner.this.bannerView.setLocalExtra(hashMap);
                TopOnBanner.this.bannerView.setBannerAdListener(new ATBannerListener() {

                    public final void onBannerLoaded() {
                        TopOnBanner.this.onAdLoaded();
                    }

                    public final void onBannerFailed(AdError adError) {
                        // The SDK gives the error code as a string, so it is parsed to the int
                        // that onAdFailed takes.
                        TopOnBanner.this.onAdFailed(Integer.parseInt(adError.getCode()), adError.getDesc());
                    }

                    public final void onBannerClicked(ATAdInfo aTAdInfo) {
                        // A click also clears loading before the base class is told.
                        TopOnBanner.this.loading = false;
                        TopOnBanner.this.onAdClicked();
                    }

                    public final void onBannerShow(ATAdInfo aTAdInfo) {
                        Logger.debug("GAD_Banner", "On banner show by top on.");
                        // The network firm id is turned into a string by concatenation, so id 8
                        // becomes "8".
                        TopOnBanner.this.onAdShown(aTAdInfo.getNetworkFirmId() + "");
                    }

                    public final void onBannerClose(ATAdInfo aTAdInfo) {
                        TopOnBanner.this.onAdClosed();
                    }

                    public final void onBannerAutoRefreshed(ATAdInfo aTAdInfo) {
                        Logger.debug("GAD_Banner", "On banner auto refreshed by top on.");
                        // Each auto refresh is reported as a new show with the serving network's
                        // id.
                        TopOnBanner.this.onAdShown(aTAdInfo.getNetworkFirmId() + "");
                    }

                    // A failed auto refresh is only logged and does not reach the base class
                    // listener.
                    public final void onBannerAutoRefreshFail(AdError adError) {
                        Logger.error("GAD_Banner", "On banner auto refresh fail ,the error code = " + adError.getCode() + ", the message = " + adError.getDesc());
                    }
                });
                new EventReporter.Event().track(326, "banner");
                ((ViewGroup) TopOnBanner.this.container).addView(TopOnBanner.this.bannerView);
                // The listener is set before loadAd so that no early callback is missed. On this
                // first load the timer starts after the call.
                TopOnBanner.this.bannerView.loadAd();
                TopOnBanner.this.statistics.getLoadTimer().start();
            }
        });
    }

    @Override
    protected final void requestAd() {
        ATBannerView aTBannerView = this.bannerView;
        if (aTBannerView != null) {
            // On a reload the timer starts before loadAd, which reuses the existing view and its
            // listener.
            this.statistics.getLoadTimer().start();
            aTBannerView.loadAd();
        }
    }

    @Override
    protected final void destroyBanner() {
        ATBannerView aTBannerView = this.bannerView;
        if (aTBannerView != null) {
            // The view is destroyed and its children removed. The field is then nulled so later
            // calls skip it.
            aTBannerView.destroy();
            ((ViewGroup) this.bannerView).removeAllViews();
            this.bannerView = null;
        }
    }

    @Override
    protected final ViewGroup getBannerView() {
        return this.bannerView;
    }

    @Override
    protected final void clearBannerListener() {
        ATBannerView aTBannerView = this.bannerView;
        if (aTBannerView != null) {
            // Only the listener is detached, so SDK callbacks stop reaching the base class while
            // the view stays in place.
            aTBannerView.setBannerAdListener(null);
        }
    }
}
