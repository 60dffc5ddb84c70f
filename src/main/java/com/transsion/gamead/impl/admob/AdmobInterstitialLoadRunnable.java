/*
 * Runnable posted by loadInterstitial() to the main-thread handler. When it runs, it reads the
 * owner's activity and ad unit id at that moment and starts the SDK interstitial load with the
 * prepared request and callback.
 */
package com.transsion.gamead.impl.admob;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.transsion.gamead.proguard.AdLog;

class AdmobInterstitialLoadRunnable implements Runnable {
    final AdmobInterstitialAd owner;
    final AdRequest request;
    final InterstitialAdLoadCallback callback;

    AdmobInterstitialLoadRunnable(AdmobInterstitialAd owner,
                                  AdRequest request, InterstitialAdLoadCallback callback) {
        this.owner = owner;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        AdLog.debug("GAD_Interstitial", "Call load interstitial by admob. The ad unit i =" +
                owner.adUnitId);
        InterstitialAd.load(owner.activity, owner.adUnitId, request, callback);
    }
}
