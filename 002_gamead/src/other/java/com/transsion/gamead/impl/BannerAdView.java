/*
 * Hosts a banner inside this FrameLayout and replaces its child container on every load. The
 * constructor keeps a BannerAdHandle and an Activity. load, close and setListener all cast the
 * handle to BannerAdImpl, so it must be one; they work on that object's view, tracker, ad unit id
 * and listener. load destroys and removes any earlier container, builds and adds a new one, then
 * either starts the impl's load or reports a missing ad unit.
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

public class BannerAdView extends FrameLayout {

    private Activity activity;

    private BannerAdHandle banner;

    private ViewGroup adContainer;

    public BannerAdView(@NonNull Context context) {
        super(context);
    }

    /**
     * The activity is kept for createAdView, which load calls on every request.
     */
    public BannerAdView(@NonNull Context context, BannerAdHandle banner, Activity activity) {
        super(context);
        this.banner = banner;
        this.activity = activity;
    }

    /**
     * Without a handle, as after the one-argument constructor, this only logs and returns.
     */
    public void load() {
        if (banner == null) {
            AdLog.error("GAD_Banner", "You need to create ad view first.");
            return;
        }
        AdLog.debug("GAD_Banner", "User request load ad.");
        //clean old
        if (banner != null) {
            // The old ad is destroyed and its container removed first, so repeated loads leave a
            // single ad container as a child.
            if (adContainer != null) {
                AdLog.debug("GAD_Banner", "Clean old banner view.");
                if (banner != null) {
                    ((BannerAdImpl) banner).destroy();
                    removeView(adContainer);
                    adContainer = null;
                }
            }
            adContainer = ((BannerAdImpl) banner).createAdView(activity);
            addView(adContainer);

            BannerAdImpl impl = (BannerAdImpl) banner;
            // report the show request
            if (impl.tracker != null) {
                AdLog.info("GAD_Banner", "Report user want show.");
                impl.tracker.showRequest().report();
            }

            // TextUtils.isEmpty is true for null as well as for an empty string, so an unset unit
            // skips impl.load and reports code -1 to the listener.
            if (TextUtils.isEmpty(impl.adUnitId)) {
                AdLog.error("GAD_Banner", "Can not get banner ad unit. Please check or try it later.");
                GameAdLoadListener loadListener = impl.adListener;
                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(-1, "Banner ad unit is not set.");
                }
            } else {
                impl.load();
            }
        }
    }

    /**
     * The handle is kept, so a later load can build a fresh container.
     */
    public void close() {
        AdLog.debug("GAD_Banner", "User request close banner ad.");
        if (banner != null) {
            ((BannerAdImpl) banner).destroy();
            removeView(adContainer);
            adContainer = null;
        }
    }

    /**
     * This is the listener that load's missing-unit branch reports to.
     */
    public void setListener(GameAdBannerListener listener) {
        ((BannerAdImpl) banner).adListener = listener;
    }
}
