// Stand-in for the AdMob class com.google.android.gms.ads.AdView, written for this project.
// It is used only for building and running the project under Robolectric; it is not the AdMob SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner. A successful load shows a grey box with the word "Ad" at the size set with
 * setAdSize, then reports onAdLoaded, onAdImpression and one paid event. A click on the box
 * reports onAdClicked. Listener calls are posted to the main thread.
 */
public final class AdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private TextView adBox;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    /**
     * With no ad size set, the box here fills the width and wraps its text, whereas AdMob's loadAd
     * throws IllegalStateException when the ad size or ad unit id has not been set.
     */
    public void loadAd(AdRequest adRequest) {
        final String unitId = adUnitId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (unitId == null || unitId.isEmpty()) {
                    AdListener listener = adListener;
                    if (listener != null) {
                        listener.onAdFailedToLoad(LoadAdError.forMissingAdUnitId());
                    }
                    return;
                }
                showAdBox();
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdLoaded();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        AdListener listener = adListener;
                        if (listener != null) {
                            listener.onAdImpression();
                        }
                        OnPaidEventListener paidListener = onPaidEventListener;
                        if (paidListener != null) {
                            // The paid event carries a fixed AdValue of zero in USD, where AdMob
                            // reports the estimated earnings of the impression.
                            paidListener.onPaidEvent(new AdValue(0, "USD", 0L));
                        }
                    }
                });
            }
        });
    }

    /** Stops all callbacks and removes the ad box. */
    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        if (adBox != null) {
            removeView(adBox);
            adBox = null;
        }
    }

    private void showAdBox() {
        float density = getResources().getDisplayMetrics().density;
        int width = LayoutParams.MATCH_PARENT;
        int height = LayoutParams.WRAP_CONTENT;
        if (adSize != null) {
            if (adSize.getWidth() > 0) {
                width = Math.round(adSize.getWidth() * density);
            }
            if (adSize.getHeight() > 0) {
                height = Math.round(adSize.getHeight() * density);
            }
        }
        if (adBox == null) {
            adBox = new TextView(getContext());
            adBox.setText("Ad");
            adBox.setTextColor(Color.BLACK);
            adBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            adBox.setGravity(Gravity.CENTER);
            adBox.setBackgroundColor(Color.LTGRAY);
            adBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdListener listener = adListener;
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            });
            addView(adBox);
        }
        adBox.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER_HORIZONTAL));
    }
}
