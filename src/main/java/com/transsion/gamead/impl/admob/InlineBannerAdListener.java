/*
 * AdMob AdListener for one banner view. Load, failure, open, close and impression events are
 * logged and then forwarded to the owning AdmobBannerAd2, while a click is only logged. Every
 * override calls super first, so the base AdListener's handling runs before the owner hears of the
 * event.
 */
package com.transsion.gamead.impl.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.transsion.gamead.proguard.AdLog;

/**
 * Turns AdMob banner events into owner calls and logs each one.
 */
class InlineBannerAdListener extends AdListener {

    /**
     * Each banner view gets a new listener, so this flag marks the first impression of each view.
     */
    private boolean impressionCounted = false;

    /**
     * The banner that receives the forwarded events; fixed at construction.
     */
    final AdmobBannerAd2 owner;

    InlineBannerAdListener(AdmobBannerAd2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAdClicked() {
        // Clicks are not passed to the owner; this log line is their only trace.
        super.onAdClicked();
        AdLog.debug("GAD_Banner", "On admob banner clicked.");
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        AdLog.debug("GAD_Banner", "Admob banner closed.");
        // The close is forwarded after logging, so the log line always appears before the owner
        // reacts.
        owner.onClosed();
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdLog.error("GAD_Banner", "On admob banner fail to load , the code = "
                + loadAdError.getCode() + "," + "the message = " + loadAdError.getMessage());
        // The numeric AdMob error code and its message are passed on unchanged, so the owner sees
        // the same values as the log line.
        owner.onLoadFailed(loadAdError.getCode(), loadAdError.getMessage());
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        AdLog.debug("GAD_Banner", "On banner impression by admob.");
        // The first impression reports true and every later one reports false, so the owner can
        // tell the first from repeats.
        if (!impressionCounted) {
            impressionCounted = true;
            owner.onImpression(true);
        } else {
            owner.onImpression(false);
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        AdLog.debug("GAD_Banner", "On banner loaded by admob.");
        // Forwarded on every load callback, including any later load of the same view.
        owner.onLoaded();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        AdLog.debug("GAD_Banner", "On banner opened by admob.");
        // The owner learns of the open after the log line is written.
        owner.onOpened();
    }
}
