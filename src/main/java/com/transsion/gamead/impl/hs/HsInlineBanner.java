/*
 * Supplies BaseBannerAdapter with an hs TBannerView. createBannerView builds and configures the
 * view with an HsBannerAdListener that reports back to this adapter, loadAd starts a request on
 * it, and destroyAd tears it down. createBannerView has to run before loadAd, which does nothing
 * while bannerView is null.
 */
package com.transsion.gamead.impl.hs;

import android.app.Activity;
import android.view.ViewGroup;

import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.mediation.ad.TBannerView;
import com.transsion.gamead.impl.BaseBannerAdapter;
import com.transsion.gamead.proguard.AdLog;

public class HsInlineBanner extends BaseBannerAdapter {

    private TBannerView bannerView;

    @Override
    protected ViewGroup createBannerView(Activity activity) {
        bannerView = new TBannerView(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerView.setLayoutParams(params);
        bannerView.setAdSize(0);
        // The unit id comes from the base adapter and is logged with the tag "GAD_Banner".
        String adUnitId = getAdUnitId();
        bannerView.setAdUnitId(adUnitId);
        AdLog.debug("GAD_Banner", "Get the banner unit id by hs = " + adUnitId);
        TAdRequestBody requestBody = new TAdRequestBody.AdRequestBodyBuild()
                .setAdListener(new HsBannerAdListener(this))
                .build();
        bannerView.setRequestBody(requestBody);
        // The view is returned without being added to any parent, so placing it is left to the
        // caller.
        return bannerView;
    }


    @Override
    protected void loadAd() {
        if (bannerView != null) bannerView.loadAd();
    }

    @Override
    protected void destroyAd() {
        if (bannerView != null) {
            bannerView.destroy();
            // Clearing the field turns later loadAd and destroyAd calls into no-ops until a new
            // view is created.
            bannerView.removeAllViews();
            bannerView = null;
        }
    }


}
