// Stand-in for the older AdMob class com.google.android.gms.ads.InterstitialAd (before
// interstitial.InterstitialAd replaced it), written for this project. It is used only for building
// and running the project under Robolectric; it is not the AdMob SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A reusable full-screen ad: set the unit id and listener, loadAd, then show once per load.
 * show() reports onAdOpened, onAdImpression and onAdClosed to the AdListener; the stand-in shows
 * no screen. Listener calls are posted to the main thread.
 */
public final class InterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest adRequest) {
        final String unitId = adUnitId;
        loading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                AdListener listener = adListener;
                if (unitId == null || unitId.isEmpty()) {
                    if (listener != null) {
                        listener.onAdFailedToLoad(LoadAdError.forMissingAdUnitId());
                    }
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /** Does nothing unless an ad is loaded; the loaded ad is used up by the show. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainHandler.post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdOpened();
            }
        });
        mainHandler.post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdImpression();
            }
        });
        mainHandler.post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }
}
