/*
 * Loads and shows a HiSavana rewarded video through BaseAd. doLoad creates a TVideoAd and a
 * HiSavenaRewardLoadListener that sends load success or failure to the AdReporter. showAd attaches
 * an AdShowHelper to that listener and then shows the video, so show, click, close and reward
 * events reach the caller.
 */
package com.transsion.gamead.impl.hisavana;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.Nullable;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdRequestBody;
import com.hisavana.common.interfacz.TAdListener;
import com.hisavana.mediation.ad.TVideoAd;
import com.transsion.gamead.GameAdShowListener2;
import com.transsion.gamead.info.ErrorInfoBuilder;
import com.transsion.gamead.impl.AdBuilder;
import com.transsion.gamead.impl.AdReporter;
import com.transsion.gamead.impl.AdShowHelper;
import com.transsion.gamead.impl.BaseAd;
import com.transsion.gamead.impl.admob.AdMobRewardedAd;

public class HiSavanaRewardedAd extends BaseAd {

    private HiSavenaRewardLoadListener loadListener;

    private HiSavanaRewardedAd(RewardedBuilder builder) {
        super(builder);
    }

    public static class RewardedBuilder extends AdBuilder<TVideoAd> {
        @Override
        public RewardedBuilder setAdUnitId(String unitId) {
            super.setAdUnitId(unitId);
            return this;
        }

        @Override
        public RewardedBuilder setApplication(Application application) {
            super.setApplication(application);
            return this;
        }

        @Override
        public RewardedBuilder setAutoLoadNext(boolean autoLoadNext) {
            super.setAutoLoadNext(autoLoadNext);
            return this;
        }

        @Override
        public HiSavanaRewardedAd build() {
            return new HiSavanaRewardedAd(this);
        }
    }

    public static class HiSavenaRewardLoadListener extends TAdListener {
        private final AdReporter<TVideoAd> loadHelper;
        private AdShowHelper showHelper;
        /**
         * The video being tracked. Once onError or onClosed clears it, onLoad, onError and onShow
         * no longer report anything.
         */
        private TVideoAd ad;

        public HiSavenaRewardLoadListener(AdReporter<TVideoAd> loadHelper, TVideoAd ad) {
            this.loadHelper = loadHelper;
            this.ad = ad;
        }

        private void bindShowHelper(AdShowHelper showHelper) {
            this.showHelper = showHelper;
        }

        @Override
        public void onLoad() {
            // Each onLoad received while ad is set is reported, because this path leaves the field
            // in place.
            TVideoAd ad = this.ad;
            if (ad != null) {
                loadHelper.onLoaded(ad);
            }
        }

        @Override
        public void onError(TAdErrorCode tAdErrorCode) {
            TVideoAd ad = this.ad;
            // The field is cleared before reporting, so a second error for the same video is
            // ignored.
            this.ad = null;
            if (ad != null) {
                loadHelper.onLoadFailed(tAdErrorCode.getErrorCode(), tAdErrorCode.getErrorMessage());
            }
        }

        @Override
        public void onShow() {
            // Both the video and a bound helper are needed, so a show arriving after close or
            // error is not forwarded.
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
            // Clearing the helper and video after the close event means later callbacks for this
            // video are dropped.
            bindShowHelper(null);
            ad = null;
        }

        @Override
        public void onRewarded() {
            if (showHelper != null) {
                // The reward carries no data of its own: an AdMobRewardedAd.Reward built from null
                // is passed on.
                showHelper.onRewarded(new AdMobRewardedAd.Reward(null));
            }
        }

    }

    @Override
    protected void doLoad(AdReporter helper) {
        TVideoAd ad = new TVideoAd(application, adUnitId);
        HiSavenaRewardLoadListener loadListener = new HiSavenaRewardLoadListener(helper, ad);
        // Stored before loadAd, so showAdView can bind to this listener even if callbacks arrive
        // quickly.
        this.loadListener = loadListener;
        ad.setRequestBody(new TAdRequestBody.AdRequestBodyBuild().setAdListener(loadListener).build());
        ad.loadAd();
     }

    protected void showAdView(Activity activity, TVideoAd ad, @Nullable GameAdShowListener2 showListener) {
        final HiSavenaRewardLoadListener loadListener = this.loadListener;
        // When doLoad has not run there is no listener, and the video is neither shown nor
        // reported.
        if(loadListener != null){
            AdShowHelper showHelper = new AdShowHelper(showListener, showCallback, new ErrorInfoBuilder().setAdType(adType).setAdUnitId(adUnitId).build(), tag);
            // Binding before show ensures the first onShow from the SDK reaches the helper.
            loadListener.bindShowHelper(showHelper);
            ad.show(activity);
        }
    }

    @Override
    protected void showAd(Activity activity, Object ad, @Nullable GameAdShowListener2 showListener) {
        showAdView(activity, (TVideoAd) ad, showListener);
    }
}
