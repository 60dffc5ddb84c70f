/*
 * Sizes a banner's AdView to an anchored adaptive size, adds it to the banner container and starts
 * an ad request, optionally as a collapsible banner. It attaches a BannerAdListener and a
 * PaidEventListener that point back to this task, so later callbacks reach the same banner object.
 * If the activity is gone, or the container or the view is missing, it reports an error code to
 * the banner's load listener instead of loading.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.transsion.game.analytics.GameAnalytics;

import java.util.UUID;

public final class BannerLoadTask implements Runnable {


    public final Activity activity;
    public final AdmobBannerAd bannerAd;
    /**
     * 0 means a plain banner, 1 asks for collapsing at the top, and any other value asks for
     * collapsing at the bottom.
     */
    public final int collapsibleMode;


    public BannerLoadTask(AdmobBannerAd bannerAd, Activity activity, int collapse) {
        this.bannerAd = bannerAd;
        this.activity = activity;
        collapsibleMode = collapse;
    }

    @Override
    public void run() {
        GameAdLog.debug("GAD_Banner", "On get banner view pre draw by admob.");
        if (activity != null && !activity.isFinishing()) {
            if (bannerAd.bannerContainer != null && bannerAd.adView != null) {
                AdSize adSize;
                GameAdLog.debug("GAD_Banner", "Config adview size and layout config by admob.");
                Display display = activity.getWindowManager().getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                float density = metrics.density;
                // Fall back to the screen width while the container has not been laid out yet
                int width = bannerAd.bannerContainer.getWidth();
                if (width == 0) {
                    width = metrics.widthPixels;
                }
                // The SDK takes the width in dp, so the pixel width is divided by density and
                // truncated; for example, 1080 px at density 2.75 gives 392 dp.
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (width / density));

                bannerAd.adView.setAdSize(adSize);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                bannerAd.adView.setLayoutParams(params);
                bannerAd.bannerContainer.addView(bannerAd.adView);

                AdRequest adRequest;
                if (collapsibleMode != 0) {
                    Bundle extras = new Bundle();
                    if (collapsibleMode == 1) {
                        extras.putString("collapsible", "top");
                    } else {
                        extras.putString("collapsible", "bottom");
                    }
                    // Each collapsible request gets a fresh random id.
                    extras.putString("collapsible_request_id", UUID.randomUUID().toString());
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                } else {
                    adRequest = new AdRequest.Builder().build();
                }

                bannerAd.adView.setAdListener(new BannerAdListener(BannerLoadTask.this));
                GameAdLog.debug("GAD_Banner", "Call load banner by admob.");
                GameAnalytics.tracker(bannerAd.tracker.requestEvent().params);
                bannerAd.adView.loadAd(adRequest);
                bannerAd.adView.setOnPaidEventListener(new PaidEventListener(BannerLoadTask.this));
                return;
            }
            GameAdLog.error("GAD_Banner", "The banner container object is null by admob.");
            if (bannerAd.loadListener != null) {
                // -140 covers both a null container and a null AdView.
                bannerAd.loadListener.onAdFailedToLoad(-140, "The banner container object is null.");
            }
            // The loading flag is cleared only in this branch; the finishing-activity branch below
            // leaves it as it is.
            bannerAd.loading = false;
        } else {
            GameAdLog.error("GAD_Banner", "Activity is finish by admob.");
            if (bannerAd.loadListener != null) {
                // -30 is reported when the activity is null or finishing.
                bannerAd.loadListener.onAdFailedToLoad(-30, "Param must be not null.");
            }
        }
    }

}
