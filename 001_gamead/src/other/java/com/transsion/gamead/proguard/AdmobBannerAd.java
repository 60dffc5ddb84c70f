/*
 * Wraps a Google Mobile Ads AdView as the banner for the shared BannerAdController base.
 * loadBanner builds a fresh AdView with the configured ad unit id and checks that a container
 * (bannerView) exists. If so, it posts a BannerLoadTask onto that container, so the rest of the
 * load runs from the view's message queue. Each failure path logs, notifies bannerListener with a
 * negative code and tracks a load-failed event. destroy sends an AdRequest into the current adView
 * and tracks a request event, removeBannerView tears the view down, and pause detaches its
 * listeners.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.R;

public final class AdmobBannerAd extends BannerAdController {
    public AdView adView;
    public String lastErrorCode = "-1";
    public String placement = "";

    @Override
    public final void removeBannerView() {
        // The view is destroyed before its children are removed, and the field is nulled so later
        // calls do nothing and getBannerContainer returns null.
        if (adView != null) {
            adView.destroy();
            adView.removeAllViews();
            adView = null;
        }
    }

    @Override
    public final void pause() {
        // Only the listeners are cleared, so the view stays in place but later ad and paid events
        // from it are not delivered.
        if (adView != null) {
            adView.setAdListener(null);
            adView.setOnPaidEventListener(null);
        }
    }

    @Override
    public final synchronized void loadBanner(Activity activity, int adAspectRatio) {
        // Each call replaces the field with a new view before any check runs, so
        // getBannerContainer returns this view even when the load fails below.
        adView = new AdView(activity);
        adView.setId(R.id.banner_ad);
        adView.setAdUnitId(adUnitId);
        try {
            // Failure codes are -61 for no container, -62 for a size already set and -60 for any
            // exception.
            if (bannerView == null) {
                GameAdLog.error("GAD_Banner", "Can not find banner ad container!");
                GameAdLoadListener listener = bannerListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(-61, "Can not find banner ad container!");
                }
                GameAnalytics.tracker(tracker.loadFailedEvent(-61).params);
            } else if (adView == null || adView.getAdSize() != null) {
                GameAdLog.error("GAD_Banner", "Banner view ad size had config.");
                GameAdLoadListener bannerListener = this.bannerListener;
                if (bannerListener != null) {
                    bannerListener.onAdFailedToLoad(-62, "Banner view ad size had config.");
                }
                GameAnalytics.tracker(tracker.loadFailedEvent(-62).params);
            } else {
                GameAdLog.debug("GAD_Banner", "Try to get banner view draw by admob.");
                // The task runs later on the container's thread, so loadBanner returns before the
                // banner is set up; the aspect ratio travels with the task.
                bannerView.post(new BannerLoadTask(this, activity, adAspectRatio));
            }
        } catch (Exception e) {
            e.printStackTrace();
            GameAdLog.error("GAD_Banner", "Load banner error, please check your page for admob.");
            GameAdLoadListener listener = bannerListener;
            if (listener != null) {
                listener.onAdFailedToLoad(-60, "Load banner error, please check your page for admob.");
            }
            GameAnalytics.tracker(tracker.loadFailedEvent(-60).params);
        }
    }

    @Override
    public final void destroy() {
        if (adView != null) {
            // The request event is tracked before loadAd is called.
            GameAnalytics.tracker(tracker.requestEvent().params);
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }
    }

    @Override
    public final String getPlatformName() {
        return "admob";
    }

    @Override
    public final ViewGroup getBannerContainer() {
        return adView;
    }
}
