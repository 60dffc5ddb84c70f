/*
 * Routes rewarded interstitial ads through the BaseGameAd operations, keyed by place id. loadAd,
 * show and showWhenLoaded each take the ad from getOrCreateAd and call the matching method on it.
 * createAd builds each RewardInterstitialAd from the activity and listener taken from the Builder.
 * close is not offered and throws UnsupportedOperationException.
 */
package com.transsion.gamead;

import android.app.Activity;

import androidx.annotation.NonNull;

public class GameRewardInterstitialAd extends BaseGameAd<RewardInterstitialAd> {
    final @NonNull
    Activity activity;
    private final GameAdListener adListener;

    private GameRewardInterstitialAd(Builder builder) {
        this.activity = builder.activity;
        this.adListener = builder.adListener;
    }

    @Override
    public void loadAd(String placeId) {
        getOrCreateAd(placeId).load();
    }

    @Override
    public void show(String placeId, GameAdDisplayCallback displayCallback) {
        getOrCreateAd(placeId).show(displayCallback);
    }

    @Override
    public void showWhenLoaded(String placeId, GameAdDisplayCallback displayCallback) {
        getOrCreateAd(placeId).showWhenLoaded(displayCallback);
    }

    @Override
    public void close(String placeId) {
        throw new UnsupportedOperationException("rewarded interstitial ad not support auto close");
    }

    @Override
    protected RewardInterstitialAd createAd(String placeId) {
        return new RewardInterstitialAd.RewardInterstitialAdBuilder(activity, placeId).setAdListener(adListener).build();
    }

    public static class Builder {
        private final @NonNull
        Activity activity;
        /**
         * Stays null unless setAdListener is called; build passes whatever value it holds.
         */
        private GameAdListener adListener;

        /**
         * Unlike the banner builder, the activity is marked non-null here, and it is passed to
         * every ad that createAd builds.
         */
        public Builder(@NonNull Activity activity) {
            this.activity = activity;
        }

        public Builder setAdListener(GameAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public GameRewardInterstitialAd build() {
            return new GameRewardInterstitialAd(this);
        }
    }
}
