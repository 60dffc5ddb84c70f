/*
 * Carries out one interstitial load request for HisavanaInterstitialAd, posted to the main thread
 * by loadInternal. It builds the SDK ad from the application context and the owner's unit id. It
 * then attaches a new HisavanaAdListener tied to that same ad object, so onLoad can publish it.
 */
package com.transsion.gamead.impl.hs;

import android.app.Application;

import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.mediation.ad.TInterstitialAd;
import com.transsion.gamead.proguard.AdLog;

class HsLoadTask implements Runnable {

    final HisavanaInterstitialAd owner;
    final Application application;

    HsLoadTask(HisavanaInterstitialAd owner, Application application) {
        this.owner = owner;
        this.application = application;
    }

    @Override
    public void run() {
        AdLog.debug("GAD_Interstitial","Request load interstitial ad by hs. The ad id = " + owner.adUnitId);
        // A fresh object per request; the owner's field changes only on success.
        final TInterstitialAd interstitialAd = new TInterstitialAd(application, owner.adUnitId);
        TAdRequestBody requestBody = new TAdRequestBody.AdRequestBodyBuild()
                .setAdListener(owner.new HisavanaAdListener(interstitialAd))
                .build();
        interstitialAd.setRequestBody(requestBody);
        interstitialAd.loadAd();
    }
}
