/*
 * Sizes, attaches and loads the banner the first time the container is about to draw, when its
 * measured width is known. It sets an anchored adaptive size from that width, adds the view with
 * MATCH_PARENT width, attaches BannerAdListener and sends the request. Paid events are reported as
 * banner revenue.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.transsion.gamead.proguard.AdLog;
import com.transsion.gamead.proguard.PaidEventReporter;

class BannerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    BannerPreDrawListener(BannerAd banner, Activity activity){
        this.banner = banner;
        this.activity = activity;
    }
    final Activity activity;
    final BannerAd banner;

    @Override
    public boolean onPreDraw() {
        //Should remove the pre draw listener immediately.
        int contentWidth = banner.bannerContainer.getMeasuredWidth();
        // The listener removes itself on the first call; otherwise each frame would add the same
        // view again and send a new request.
        banner.bannerContainer.getViewTreeObserver().removeOnPreDrawListener(this);

        // Pixels become dp for the size API; for example 1080 px / 2.75 density = 392.7, truncated
        // to 392 dp.
        int adWidth = (int) (contentWidth / activity.getResources().getDisplayMetrics().density);
        // The returned size keeps this width and chooses the height for the current orientation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        banner.bannerView.setAdSize(adSize);
        //设置大小
        //自适应宽高就直接用match_parent/wrap_content即可
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        banner.bannerView.setLayoutParams(layoutParams);
        banner.bannerContainer.addView(banner.bannerView);
        AdRequest adRequest = new AdRequest.Builder().build();

        //Set banner ad listener.
        banner.bannerView.setAdListener(new BannerAdListener(BannerPreDrawListener.this));
        AdLog.debug("GAD_Banner","Call load banner by admob.");
        banner.bannerView.loadAd(adRequest);
        banner.bannerView.setOnPaidEventListener(new OnPaidEventListener() {
            // Created on the first paid event and reused for later ones on this view.
            private PaidEventReporter eventTracker;
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {
                String currency = adValue.getCurrencyCode();
                // Revenue is in micro units of the currency, so 1500 means 0.0015 of that
                // currency.
                long revenue = adValue.getValueMicros();
                int precision = adValue.getPrecisionType();
                if(eventTracker==null){
                    eventTracker = new PaidEventReporter("banner");
                }
                eventTracker.setRevenue(currency,revenue,precision);
                eventTracker.track();
            }
        });

        // Returning true lets this frame go ahead and draw.
        return true;
    }
}
