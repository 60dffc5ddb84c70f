/*
 * Google Mobile Ads backend for InterstitialAdBase. startLoad sends a request whose
 * InterstitialLoadCallback stores the ad and notifies loadListener on success. On failure it
 * destroys the manager when no context is left, hands over to handleLoadFailure when retry is
 * enabled, and otherwise tells loadListener. doShow attaches a FullScreenContentCallback that
 * reports to adReporter and the show listener, drops the single-use ad after dismissal or a failed
 * show, and may start the next load on dismissal. The loading, released and context fields it
 * shares with the base class are set from these callbacks.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.constant.AdConstantConfig;
import com.transsion.gamead.impl.InterstitialAdBase;
import com.transsion.gamead.proguard.AdLog;

/**
 * Interstitial ad manager to preload and show.
 */
public class InterstitialAdManager extends InterstitialAdBase {

    private static final String TAG = "GAD_Interstitial";

    private InterstitialAd interstitialAd;
    private InterstitialLoadCallback loadCallback;
    private GameAdLoadListener loadListener;

    @Override
    protected boolean isLoaded() {

        // True only while an ad is held; dismissal, a failed show, a failed load and doRelease all
        // set the ad back to null.
        return interstitialAd != null;
    }

    @Override
    protected void doLoad(GameAdLoadListener loadListener) {
        // Only records the listener that the load callback notifies; no request is started here.
        this.loadListener = loadListener;
    }

    @Override
    protected void startLoad() {

        // Set before the context check and cleared again on the no-context path, so no request
        // leaves loading stuck at true.
        loading = true;
        String adUnit = AdInitializer.get().interstitialUnitId;
        AdRequest adRequest = new AdRequest.Builder().build();
        if(context==null){
            loading = false;
            AdLog.error(TAG,"Can not get context,maybe interstitial is on destroy by admob.");
            destroy();
        }else{
            //Call to load interstitial.
            AdLog.debug(TAG,"Call load interstitial ad by admob , the ad unit = "+adUnit);
            loadCallback = new InterstitialLoadCallback();
            // The unit ID is read again from AdInitializer, the same value that was logged, and
            // the request uses the application context.
            InterstitialAd.load(context.getApplicationContext(), AdInitializer.get().interstitialUnitId,
                    adRequest, loadCallback);
        }
    }

    @Override
    protected void onLoadFailed(int errorCode, String message, GameAdLoadListener requestor) {
        // A null requestor makes this a no-op; otherwise the final failure is passed on.
        if(requestor!=null){
            AdLog.error(TAG,"Retry much times! Stop to retry.");
            requestor.onAdFailedToLoad(errorCode,message);
        }
    }

    @Override
    protected void doRelease() {
        if (interstitialAd != null) {
            // Detaching the callback first keeps late show events from this ad away from the
            // manager.
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd = null;
        }
        loadListener = null;
        loadCallback = null;
        AdLog.debug(TAG,"On internal ad was destroy by admob.");
    }

    @Override
    protected void doShow(Activity activity, GameAdShowListener showListener) {
        AdLog.debug(TAG,"User request show interstitial ad by admob.");
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdLog.debug(TAG,"On interstitial ad clicked by admob.");
                adReporter.setClick().track();
                if(showListener!=null){
                    showListener.onClick();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                AdLog.debug(TAG,"On close interstitial ad by admob.");
                adReporter.setClose().track();
                // An ad shows only once, so it is dropped before the show listener hears onClose.
                interstitialAd = null;
                if(showListener!=null){
                    showListener.onClose();
                }

                // The next ad is preloaded only when the config allows interstitial preload;
                // otherwise nothing loads until asked.
                if(AdConfigHelper.canInterstitialPreload()) {
                    AdLog.debug(TAG,"Auto load interstitial ad while ad close by admob.");
                    startLoad();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                AdLog.debug(TAG,"On interstitial ad show failed by admob. " +
                        "The error code = "+adError.getCode()+",error message = "+adError.getMessage());
                adReporter.setShowResult(false).track();
                // The failed ad is dropped but no reload starts here.
                interstitialAd = null;
                if(showListener!=null){
                    showListener.onShowFailed(adError.getCode(),adError.getMessage());
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AdLog.debug(TAG,"On interstitial ad was impression by admob.");
                if(showListener!=null){
                    showListener.onAdImpression();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                AdLog.debug(TAG,"On interstitial ad was show by admob.");
                adReporter.setShowResult(true).track();
                if(showListener!=null){
                    showListener.onShow();
                }

            }
        };
        // Storing a non-null context lets later load callbacks take the normal path instead of
        // destroying the manager.
        this.context = activity.getApplicationContext();
        // interstitialAd must be non-null here, since this method does not check it.
        interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);

        interstitialAd.show(activity);
    }


    private class InterstitialLoadCallback extends InterstitialAdLoadCallback {
        final InterstitialAdManager outer;
        private InterstitialLoadCallback(){
            this.outer = InterstitialAdManager.this;
        }
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            AdLog.error(TAG,"On interstitial ad error by admob, the code = "+adError.getCode()+
                    ",the message = "+adError.getMessage());
            adReporter.setLoadResult(false).track();
            interstitialAd = null;
            this.outer.loading = false;
            // With no context left, the failure is reported directly and the manager destroyed,
            // with no retry.
            if(this.outer.context==null){
                AdLog.debug(TAG,"Can not get context,maybe reward is on destroy by admob. Stop to retry.");
                if(this.outer.loadListener!=null){
                    this.outer.loadListener.onAdFailedToLoad(adError.getCode(),adError.getMessage());
                }
                this.outer.destroy();
            }else {
                this.outer.released = false;
                // With retry enabled, handleLoadFailure receives the listener; otherwise the
                // listener gets the error at once.
                if (AdConstantConfig.getInstance().isRetryEnabled()) {

                    this.outer.handleLoadFailure(adError.getCode(),adError.getMessage(), this.outer.loadListener);

                } else {
                    if(this.outer.loadListener!=null){
                        this.outer.loadListener.onAdFailedToLoad(adError.getCode(),adError.getMessage());
                    }
                }
            }
        }

        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            super.onAdLoaded(interstitialAd);
            AdLog.debug(TAG,"On internal ad was loaded by admob.");
            // A load that arrives after the context is gone is discarded, never stored, and the
            // manager is destroyed.
            if(this.outer.context==null){
                AdLog.error(TAG,"Internal ad was loaded,but context is null,maybe ad had bean destroy.");
                this.outer.destroy();
            }else {
                if(interstitialAd!=null) {
                    // The paid listener is attached before the ad is stored, so revenue from its
                    // first show is reported.
                    interstitialAd.setOnPaidEventListener(new InterstitialPaidEventListener(this.outer));
                }

                this.outer.released = true;
                this.outer.resetState();
                this.outer.adReporter.setLoadResult(true).track();
                this.outer.loading = false;
                // The ad is stored before onAdLoaded is called, so isLoaded already returns true
                // inside that callback.
                this.outer.interstitialAd = interstitialAd;
                if (this.outer.loadListener != null) {
                    this.outer.loadListener.onAdLoaded();
                }
            }
        }
    }
}
