/*
 * Wraps a TopOn banner view as a BaseBannerAdapter. createBannerView builds the view for the
 * adapter's unit id and attaches a TopOnBannerListener that forwards SDK events back here. loadAd
 * asks that view for an ad, and destroyAd releases it. The shared bannerView field means loadAd
 * does nothing unless createBannerView has built a view since the last destroyAd.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;
import com.transsion.gamead.impl.BaseBannerAdapter;
import com.transsion.gamead.proguard.AdLog;

public class TopOnBannerAd2 extends BaseBannerAdapter {
    private ATBannerView bannerView;

    @Override
    protected ViewGroup createBannerView(Activity activity) {
        // If any step throws, the failure is reported as code -10. The method still returns
        // whatever bannerView holds, which can be null.
        try {
            this.bannerView = new ATBannerView(activity);
            String adUnitId = this.getAdUnitId();
            this.bannerView.setPlacementId(adUnitId);
            this.bannerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            AdLog.debug("GAD_Banner", "Create new top on banner view. The ad unit id = " + adUnitId);
            this.bannerView.setBannerAdListener(new TopOnBannerListener(this));
        } catch (Exception e) {
            AdLog.error("GAD_Banner", "You need to wait to sdk init complete!");
            this.onLoadFailed(-10, "You need to wait to sdk init complete!");
        }

        return this.bannerView;
    }

    @Override
    protected void loadAd() {
        AdLog.debug("GAD_Banner", "Load banner ad by top on.");
        if (this.bannerView != null) {
            this.bannerView.loadAd();
        }

    }

    @Override
    protected void destroyAd() {
        AdLog.debug("GAD_Banner", "Destroy banner view by top on.");
        if (this.bannerView != null) {
            this.bannerView.destroy();
            this.bannerView = null;
        }

    }
}
