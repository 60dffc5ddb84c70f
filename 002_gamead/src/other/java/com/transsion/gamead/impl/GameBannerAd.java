/*
 * Banner ad controller that fixes the ad type to 1 and builds per-key banner ads from an activity
 * and layout parameters. LoadParamsBuilder carries the activity and layout params into LoadParams,
 * which BaseAd builds once and passes back to createBuilder. There, channel 2 gets a HiSavana
 * banner builder and any other channel an AdMob one.
 */
package com.transsion.gamead.impl;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.transsion.gamead.AdLoadParams;
import com.transsion.gamead.impl.admob.ads.AdMobBannerAdBuilder;
import com.transsion.gamead.impl.hisavana.HiSavanaBannerAd;

public class GameBannerAd extends BaseAd {

    public GameBannerAd(LoadParamsBuilder builder) {
        super(
                builder.setAdType(
                        1
                )
        );
    }

    @Override
    protected AdBuilder<?> createBuilder(AdKey adKey, AdLoadParams loadParams) {
        // The cast holds because the constructor only accepts LoadParamsBuilder, whose build
        // returns LoadParams.
        LoadParams params = (LoadParams) loadParams;
        switch (adKey.channelId) {
            // # 2: HiSavana
            case 2:
                return new HiSavanaBannerAd.HiSavanaBannerAdBuilder(
                        params.activity, params.layoutParams)
                        .setTag("HSBannerAd")
                        ;
            // Channel 1, an unresolved 0 and any unknown id all fall back to the AdMob builder.
            // Each branch sets its own tag, so createAd keeps it instead of the fallback.
            default:
                return new AdMobBannerAdBuilder(params.activity, params.layoutParams)
                        .setTag("AdMobBannerAd")
                        ;
        }
    }

    public static class LoadParams extends AdLoadParams {
        private final Activity activity;
        private final ViewGroup.LayoutParams layoutParams;

        private LoadParams(LoadParamsBuilder builder) {
            super(builder);
            this.activity = builder.activity;
            this.layoutParams = builder.layoutParams;
        }
    }

    public static class LoadParamsBuilder extends AdLoadParams.Builder {

        private final Activity activity;
        private final ViewGroup.LayoutParams layoutParams;

        /**
         * The application is taken from the activity, so the activity must be non-null. The
         * activity reference is then held for the lifetime of the params.
         */
        public LoadParamsBuilder(Activity activity, ViewGroup.LayoutParams layoutParams) {
            this.activity = activity;
            this.layoutParams = layoutParams;
            setApplication(activity.getApplication());
        }

        /**
         * These overrides only narrow the return type, so chained calls keep the subclass builder.
         */
        @Override
        public LoadParamsBuilder setApplication(Application application) {
            super.setApplication(application);
            return this;
        }

        @Override
        public LoadParamsBuilder setAdType(int adType) {
            super.setAdType(adType);
            return this;
        }

        @Override
        public LoadParamsBuilder autoLoadNext(boolean autoLoadNext) {
            super.autoLoadNext(autoLoadNext);
            return this;
        }

        @Override
        public LoadParams build() {
            return new LoadParams(this);
        }
    }

}
