/*
 * Loads and shows a HiSavana full-screen interstitial through BaseAd. doLoad creates a
 * TInterstitialAd whose InterstitialLoadListener reports load results to the AdReporter. showAd
 * binds an AdShowHelper to that listener before calling show, so the SDK's show, click, close and
 * reward callbacks reach the caller's listener.
 */
package com.transsion.gamead.impl.hisavana;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.Nullable;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.TAdListener;
import com.hisavana.mediation.ad.TInterstitialAd;
import com.transsion.gamead.GameAdShowListener2;
import com.transsion.gamead.info.ErrorInfoBuilder;
import com.transsion.gamead.impl.AdBuilder;
import com.transsion.gamead.impl.AdReporter;
import com.transsion.gamead.impl.AdShowHelper;
import com.transsion.gamead.impl.BaseAd;
import com.transsion.gamead.impl.admob.AdMobRewardedAd;

public class HiSavanaInterstitialAd extends BaseAd {

    private InterstitialLoadListener loadListener;

    private HiSavanaInterstitialAd(InterstitialBuilder builder) {
        super(builder);
    }

    public static class InterstitialBuilder extends AdBuilder<TInterstitialAd> {

        @Override
        public InterstitialBuilder setAdUnitId(String unitId) {
            super.setAdUnitId(unitId);
            return this;
        }

        @Override
        public InterstitialBuilder setApplication(Application application) {
            super.setApplication(application);
            return this;
        }

        @Override
        public InterstitialBuilder setAutoLoadNext(boolean autoLoadNext) {
            super.setAutoLoadNext(autoLoadNext);
            return this;
        }

        @Override
        public HiSavanaInterstitialAd build() {
            return new HiSavanaInterstitialAd(this);
        }
    }

    public static class InterstitialLoadListener extends TAdListener {

        private final AdReporter<TInterstitialAd> loadHelper;
        private AdShowHelper showHelper;
        /**
         * The ad being tracked. It is cleared by onError or onClosed, after which onLoad, onError
         * and onShow do nothing.
         */
        private TInterstitialAd ad;

        public InterstitialLoadListener(AdReporter<TInterstitialAd> loadHelper, TInterstitialAd ad) {
            this.loadHelper = loadHelper;
            this.ad = ad;
        }

        private void bindShowHelper(AdShowHelper showHelper) {
            this.showHelper = showHelper;
        }

        @Override
        public void onLoad() {
            // ad is not cleared here, so each onLoad the SDK sends before an error or close is
            // reported again.
            TInterstitialAd ad = this.ad;
            if (ad != null) {
                loadHelper.onLoaded(ad);
            }
        }

        @Override
        public void onError(TAdErrorCode tAdErrorCode) {
            TInterstitialAd ad = this.ad;
            // Clearing ad first means only the first error is reported and no later onShow is
            // forwarded.
            this.ad = null;
            if (ad != null) {
                loadHelper.onLoadFailed(tAdErrorCode.getErrorCode(), tAdErrorCode.getErrorMessage());
            }
        }

        @Override
        public void onShow() {
            // onShow is forwarded only while the ad is live and a show helper is bound.
            if (ad != null && showHelper != null) {
                showHelper.onShown();
            }
        }

        @Override
        public void onClicked() {
            if (showHelper != null) {
                showHelper.onClicked();
            }
        }

        @Override
        public void onClosed() {
            if (showHelper != null) {
                showHelper.onClosed();
            }
            // Detaching the helper and ad after close ends the show cycle, so late callbacks from
            // this ad are dropped.
            bindShowHelper(null);
            ad = null;
        }
        @Override
        public void onRewarded() {
            if (showHelper != null) {
                // The reward is passed as an AdMobRewardedAd.Reward built from null.
                showHelper.onRewarded(new AdMobRewardedAd.Reward(null));
            }
        }
    }


    @Override
    protected void doLoad(AdReporter helper) {
        TInterstitialAd ad = new TInterstitialAd(application, adUnitId);
        InterstitialLoadListener loadListener = new InterstitialLoadListener(helper, ad);
        ad.setRequestBody(new TAdRequestBody.AdRequestBodyBuild()
                .setAdListener(loadListener).build());
        // The field always points at the newest listener, which showAdView binds the show helper
        // to.
        this.loadListener = loadListener;
        ad.loadAd();
    }

    protected void showAdView(Activity activity, TInterstitialAd ad, @Nullable GameAdShowListener2 showListener) {
        final InterstitialLoadListener loadListener = this.loadListener;
        // Without a listener, meaning doLoad never ran, the ad is not shown and the caller gets no
        // callback.
        if(loadListener != null){
            AdShowHelper showHelper = new AdShowHelper(showListener, showCallback, new ErrorInfoBuilder().setAdType(adType).setAdUnitId(adUnitId).build(), tag);
            // The helper is bound before show so the SDK's onShow already finds it.
            loadListener.bindShowHelper(showHelper);
            ad.show(activity);
        }
    }

    @Override
    protected void showAd(Activity activity, Object ad, @Nullable GameAdShowListener2 showListener) {
        showAdView(activity, (TInterstitialAd)ad, showListener);
    }
}
