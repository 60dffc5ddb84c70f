/*
 * Wraps banner ads behind the BaseGameAd operations, keyed by place id. loadAd and show get the ad
 * for a place id from getOrCreateAd and call its load or show, while close acts only on an ad that
 * getAd returns. createAd builds each BannerAd from the activity, layout params and listener taken
 * from the Builder, so these stay fixed for the life of a GameBannerAd. Showing as soon as loading
 * finishes is not offered for banners and throws.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class GameBannerAd extends BaseGameAd<BannerAd> {
    static final String TAG = "GameBannerAd";
    /**
     * Read once when the class loads, so changing the log level for TAG later does not change this
     * flag.
     */
    static final boolean verboseLogging = Log.isLoggable(TAG, Log.VERBOSE);
    private final Activity activity;
    private final ViewGroup.LayoutParams layoutParams;
    private final GameAdListener adListener;

    private GameBannerAd(Builder builder) {
        this.activity = builder.activity;
        this.layoutParams = builder.layoutParams;
        this.adListener = builder.adListener;
    }

    @Override
    public void loadAd(String placeId) {
        BannerAd ad = getOrCreateAd(placeId);
        ad.load();
    }

    @Override
    protected BannerAd createAd(String placeId) {
        return new BannerAd.BannerAdBuilder(activity, placeId, layoutParams).setAdListener(adListener).build();
    }

    @Override
    public void show(String placeId, @Nullable GameAdDisplayCallback displayCallback) {
        BannerAd ad = getOrCreateAd(placeId);
        ad.show(displayCallback);
    }

    @Override
    public void showWhenLoaded(String placeId, @Nullable GameAdDisplayCallback displayCallback) {
        throw new UnsupportedOperationException("banner ad not support show when loaded");
    }

    @Override
    public void close(String placeId) {
        // getAd is used instead of getOrCreateAd, and a null result is skipped, so close does
        // nothing for a place id that getAd has no ad for.
        BannerAd ad = getAd(placeId);
        if (ad != null) {
            ad.close();
        }
    }

    public static class Builder {

        private final Activity activity;
        private final ViewGroup.LayoutParams layoutParams;
        private GameAdListener adListener;

        public Builder(@Nullable Activity activity, ViewGroup.LayoutParams layoutParams) {
            this.activity = activity;
            this.layoutParams = layoutParams;
        }

        public Builder setAdListener(GameAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public GameBannerAd build() {
            return new GameBannerAd(this);
        }
    }
}
