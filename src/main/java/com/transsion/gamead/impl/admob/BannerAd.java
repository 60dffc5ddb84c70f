/*
 * Google Mobile Ads banner backend for BaseBannerAd. startLoad creates the AdView and hands
 * sizing, attaching and loading to a pre-draw listener on bannerContainer, because the container's
 * width is only measured by then. clearAd destroys and drops the view, while releaseAd only
 * detaches its listeners.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.transsion.gamead.R;
import com.transsion.gamead.impl.BaseBannerAd;

public class BannerAd extends BaseBannerAd {

    AdView bannerView;

    @Override
    protected void clearAd() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView.removeAllViews();
            bannerView = null;
        }
    }

    @Override
    protected void releaseAd() {
        if (bannerView != null) {
            bannerView.setAdListener(null);
            bannerView.setOnPaidEventListener(null);
        }
    }

    @Override
    protected void startLoad(final Activity activity) {
        bannerView = new AdView(activity);
        bannerView.setId(R.id.banner_ad);
        //Set banner ad unit.
        bannerView.setAdUnitId(adUnit);

        //接下来是处理广告自适应的大小

        //Set PreDrawListener .
        bannerContainer.getViewTreeObserver().addOnPreDrawListener(new BannerPreDrawListener(BannerAd.this, activity));
    }

    @Override
    protected void retryLoad() {
        // Does nothing once clearAd has dropped the view; otherwise the same view loads again with
        // its existing size and listeners.
        if (bannerView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerView.loadAd(adRequest);
        }
    }

    @Override
    protected String getPlatformName() {
        return "admob";
    }

    @Override
    protected ViewGroup getBannerView() {
        return bannerView;
    }
}
