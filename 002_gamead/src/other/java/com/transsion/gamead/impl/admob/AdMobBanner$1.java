/*
 * Runnable that finishes an adaptive banner load for its owner. It checks that the activity is
 * alive and that the owner's container m and AdView n exist, sizes the AdView to the container
 * width in dp, adds it to the container, builds an AdRequest that may ask for a collapsible
 * banner, and starts the load. Failures call onAdFailedToLoad on the owner's j, if set, before
 * returning: -30 for a missing or finishing activity, -140 for a missing container or view. The
 * owner's fields are read when run() executes, so they must be set by then.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.proguard.s1;

import java.util.UUID;

class AdMobBanner$1 implements Runnable {
    final Activity activity;
    /**
     * 0 sends a plain request, 1 asks for a banner collapsible at the top, and any other value
     * asks for one collapsible at the bottom.
     */
    final int bannerStyle;
    final c owner;

    AdMobBanner$1(c owner, Activity activity, int bannerStyle) {
        this.owner = owner;
        this.activity = activity;
        this.bannerStyle = bannerStyle;
    }

    @Override
    public void run() {
        s1.a("GAD_Banner", "On get banner view pre draw by admob.");
        if (this.activity == null || this.activity.isFinishing()) {
            s1.b("GAD_Banner", "Activity is finish by admob.");
            if (this.owner.j != null) {
                this.owner.j.onAdFailedToLoad(-30, "Param must be not null.");
            }
            return;
        }
        if (this.owner.m == null || this.owner.n == null) {
            s1.b("GAD_Banner", "The banner container object is null by admob.");
            if (this.owner.j != null) {
                this.owner.j.onAdFailedToLoad(-140, "The banner container object is null.");
            }
            // Clears the owner's i flag before giving up, in this branch only.
            this.owner.i = false;
            return;
        }
        s1.a("GAD_Banner", "Config adview size and layout config by admob.");
        AdView adView = this.owner.n;
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float density = metrics.density;
        // Fall back to the screen width while the container has not been laid out yet
        int width = ((View) this.owner.m).getWidth();
        if (width == 0) {
            width = metrics.widthPixels;
        }
        // The adaptive size is given in dp. For example, 1080 px at density 2.75 gives 392.7,
        // which the int cast truncates to 392.
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.activity, (int) (width / density)));
        // Params are set on the AdView before it is added, so the container lays it out with them
        // from the start.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);
        ((View) this.owner.n).setLayoutParams(layoutParams);
        ((ViewGroup) this.owner.m).addView(this.owner.n);
        AdRequest adRequest;
        if (this.bannerStyle != 0) {
            Bundle bundle = new Bundle();
            if (this.bannerStyle == 1) {
                bundle.putString("collapsible", "top");
            } else {
                bundle.putString("collapsible", "bottom");
            }
            // A new random id is made for each request, so no two loads share a collapsible
            // request id.
            bundle.putString("collapsible_request_id", UUID.randomUUID().toString());
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        // The ad listener is in place before loadAd starts the load; the paid-event listener is
        // attached only after the load has been issued.
        this.owner.n.setAdListener(new a(this));
        s1.a("GAD_Banner", "Call load banner by admob.");
        GameAnalytics.tracker(this.owner.l.a().a);
        this.owner.n.loadAd(adRequest);
        this.owner.n.setOnPaidEventListener(new b(this));
    }

}
