/*
 * A frame that hosts the banner of one adapter. load() tears down any earlier banner, asks the
 * adapter for a fresh view, attaches it as the only child, reports the show request and checks the
 * ad unit before the adapter starts loading. close() destroys the adapter's ad and detaches the
 * child. The activity given at construction is the one used to create banner views.
 */
package com.transsion.gamead.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.proguard.AdLog;

/**
 * Hosts a banner view made by an AdMarker. Every method casts impl to BaseBannerAdapter, so
 * impl must be one.
 */
public class BannerAdView extends FrameLayout {
    private AdMarker impl;
    private ViewGroup adView;
    private Activity activity;
    /**
     * This constructor leaves impl null, so load() only logs an error and returns.
     */
    public BannerAdView(@NonNull Context context) {
        super(context);
    }
    public BannerAdView(@NonNull Context context, AdMarker impl, Activity activity) {
        super(context);
        this.impl = impl;
        this.activity = activity;
    }

    public void load(){
        if (null==impl){
            AdLog.error("GAD_Banner","You need to create ad view first.");
            return;
        }
        AdLog.debug("GAD_Banner","User request load ad.");
        if (null!=impl){
            // The previous ad is destroyed before a new view is created, so the adapter never
            // holds two banners at once.
            if (null!=adView){
                AdLog.debug("GAD_Banner","Clean old banner view.");
                if (null!=impl){
                    ((BaseBannerAdapter) impl).destroyAd();
                    removeView(adView);
                    adView = null;
                }
            }
            // The view is attached before the ad unit check, so when the unit is missing, the
            // empty view stays in this frame.
            adView = ((BaseBannerAdapter) impl).createBannerView(activity);
            addView(adView);

            BaseBannerAdapter adapter = (BaseBannerAdapter) impl;
            // The show request is tracked on every load call, including one that then fails for a
            // missing unit.
            if (null!=adapter.reporter){
                AdLog.verbose("GAD_Banner","Report user want show.");
                adapter.reporter.setUserShow().track();
            }
            // The field is read directly rather than through getAdUnitId(), so the bannerUnitId
            // fallback is not applied here; an empty unit gives the listener code -1 and loadAd()
            // is never called.
            if (TextUtils.isEmpty(adapter.adUnitId)){
                AdLog.error("GAD_Banner","Can not get banner ad unit. Please check or try it later.");
                GameAdLoadListener listener = adapter.listener;
                if (null!=listener){
                    listener.onAdFailedToLoad(-1,"Banner ad unit is not set.");
                }
                return;
            }
            adapter.loadAd();
        }
    }

    /**
     * After close, adView is null, so the next load() skips the cleanup step and builds a new
     * view.
     */
    public void close(){
        AdLog.debug("GAD_Banner","User request close banner ad.");
        if (null!=impl){
            ((BaseBannerAdapter) impl).destroyAd();
            removeView(adView);
            adView = null;
        }
    }
    /**
     * The listener is stored on the adapter itself, because the adapter's on* callbacks read it
     * from there.
     */
    public void setListener(GameAdBannerListener listener){
        ((BaseBannerAdapter) impl).listener = listener;
    }
}
