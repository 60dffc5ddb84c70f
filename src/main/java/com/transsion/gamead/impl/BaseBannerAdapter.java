/*
 * Base class for the platform adapters driven by BannerAdView. It holds the ad unit, the listener
 * and a reporter. Subclasses create the view, load and destroy the ad, and call the on* methods,
 * which track the event and forward it to the listener.
 */
package com.transsion.gamead.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.proguard.BannerAdReporter;

public abstract class BaseBannerAdapter implements AdMarker{
    /**
     * Read at construction, and the reporter is built from this value, so a later fallback in
     * getAdUnitId does not change the reporter's unit.
     */
    protected String adUnitId = AdUtils.getConfigUrl();
    protected GameAdBannerListener listener;
    protected BannerAdReporter reporter = new BannerAdReporter(adUnitId);

    protected String getAdUnitId() {
        // An empty unit falls back to the unit set at SDK init, and the value is cached in the
        // field, so once it is non-empty it is never re-read.
        if (TextUtils.isEmpty(adUnitId)) {
            adUnitId = AdInitializer.get().bannerUnitId;
        }
        return adUnitId;
    }

    protected abstract ViewGroup createBannerView(Activity activity);

    protected abstract void loadAd();

    protected abstract void destroyAd();

    public void onLoaded(){
        reporter.setLoadResult(true).track();
        GameAdLoadListener listener = this.listener;
        if (null!=listener){
            listener.onAdLoaded();
        }
    }
    public void onLoadFailed(int code,String msg){
        reporter.setLoadResult(false).track();
        GameAdLoadListener listener = this.listener;
        if (null!=listener){
            listener.onAdFailedToLoad(code,msg);
        }
    }

    public void onClosed(){
        reporter.setClose().track();
        GameAdBannerListener listener = this.listener;
        if (null!=listener){
            listener.onAdClosed();
        }
    }
    public void onOpened(){
        // Opening is tracked as a click and forwarded as onAdOpened.
        reporter.setClick().track();
        GameAdBannerListener listener = this.listener;
        if (null!=listener) {
            listener.onAdOpened();
        }
    }
    public void onImpression(boolean ecpmFlag){
        // The show result is tracked only when ecpmFlag is true; the impression callback is sent
        // in every case.
        if (ecpmFlag){
            reporter.setShowResult(true).track();
        }
        GameAdBannerListener listener = this.listener;
        if (null!=listener){
            listener.onAdImpression();
        }
    }
}
