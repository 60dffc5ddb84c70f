/*
 * Receives AdMob interstitial load results for a GameInterstitialAd and updates the owner's
 * fields. On success it stores the ad, attaches the owner's content callback and may show the ad
 * at once. On failure it clears the pending show. Both paths track the outcome, dismiss the
 * waiting dialog and report to the owner's load hooks.
 */
package com.transsion.gamead.impl.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.transsion.gamecore.util.GameSDKUtils;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    final GameInterstitialAd owner;

    InterstitialLoadCallback(GameInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        owner.adStats.load(false).track();
        GameSDKUtils.LOG.d("Interstitial AD onAdFailedToLoad. reason = " + loadAdError.toString());
        // Only a pending show causes an automatic show in onAdLoaded, so clearing it here stops a
        // later load from showing on its own.
        owner.isShowPending = false;
        owner.dismissWaitingDialog();
        owner.onLoadFailed(loadAdError.getCode(), loadAdError.getMessage());
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        GameSDKUtils.LOG.d("Interstitial AD onAdLoaded. " + " thread = " + Thread.currentThread().getName() + " , user want show = " + owner.isShowPending);
        owner.interstitialAd = interstitialAd;
        // Elapsed time since the owner's loadStartTime. For example, a load that took 2500 ms is
        // shown at once, while one that took 3000 ms or more is only stored.
        long loadTime = System.currentTimeMillis() - owner.loadStartTime;
        // show right away only if the user is still waiting and the load was quick
        if (owner.isShowPending && loadTime < 3000) {
            GameSDKUtils.LOG.d("4510: Interstitial AD onAdLoaded. load time is " + loadTime);
            owner.isShowPending = false;
            owner.showOnMainThread(true, owner.showListener);
        }
        owner.dismissWaitingDialog();
        owner.adStats.load(true).track();
        interstitialAd.setFullScreenContentCallback(owner.contentCallback);
        owner.onLoaded();
    }


}
