/*
 * Relays Google Mobile Ads full-screen callbacks for one interstitial show into the owning
 * InterstitialAdController, analytics and the caller's GameAdShowListener. Each callback updates
 * owner.showing and tracks an event through owner.errorFactory. The response id is attached only
 * while owner.interstitialAd is still held, and the listener is then notified if one was given. A
 * show records the response id and ad source id on the owner, where AdmobPaidListener reads them
 * for revenue reports. Dismissal and show failure both drop owner.interstitialAd, and dismissal
 * can start the next interstitial load.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.GameAdManager;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.adconfig.AdConfigHelper;

public final class InterstitialCallback extends FullScreenContentCallback {
    public final InterstitialAdController owner;
    public final GameAdShowListener listener;
    public final Activity activity;

    public InterstitialCallback(InterstitialAdController owner,
                                GameAdShowListener listener, Activity activity) {
        super();
        this.owner = owner;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        GameAdLog.debug("GAD_Interstitial", "On interstitial ad clicked by admob.");
        // The response-id variant needs the ad reference, which dismissal or a failed show sets to
        // null.
        if (owner.interstitialAd != null) {
            GameAnalytics.tracker(owner.errorFactory.clickEventWithResponse(
                    owner.interstitialAd.getResponseInfo().getResponseId()).params);
        } else {
            GameAnalytics.tracker(owner.errorFactory.clickEvent().params);
        }
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        GameAdLog.debug("GAD_Interstitial", "On close interstitial ad by admob.");
        // The event is tracked before interstitialAd is cleared, because the response id is read
        // from it.
        if (owner.interstitialAd != null) {
            GameAnalytics.tracker(owner.errorFactory.closeEventWithResponse(
                    owner.interstitialAd.getResponseInfo().getResponseId()).params);
            owner.interstitialAd = null;
        } else {
            GameAnalytics.tracker(owner.errorFactory.closeEvent().params);
        }
        // showing is cleared before onClose, so the listener already sees the ad as closed.
        owner.showing = false;
        if (listener != null) {
            listener.onClose();
        }

        // The reload uses the manager-wide load listener, not this show listener, and the activity
        // captured when this callback was built.
        if (AdConfigHelper.canInterstitialPreload()) {
            GameAdLog.debug("GAD_Interstitial", "Auto load interstitial ad while ad close by admob.");
            InterstitialCallback callback = this;
            synchronized (callback) {
                AdConfigHelper.configReady = true;
                AdHelper.loadInterstitial(activity, GameAdManager.getInstance().loadListener);
            }
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        owner.showing = false;
        String msg = new StringBuilder("On interstitial ad show failed by admob. The error code = ")
                .append(adError.getCode()).append(",error message = ").append(adError.getMessage()).toString();
        GameAdLog.error("GAD_Interstitial", msg);
        // A show that failed is not kept as the session's last show time.
        AdSessionHolder.session.lastShowTime = 0L;
        if (owner.interstitialAd != null) {
            String responseId = owner.interstitialAd.getResponseInfo().getResponseId();
            GameAnalytics.tracker(owner.errorFactory.showFailedEventWithResponse(
                    adError.getCode(), adError.getMessage(), responseId).params);
            owner.interstitialAd = null;
        } else {
            GameAnalytics.tracker(owner.errorFactory.showFailedEvent(adError.getCode(), adError.getMessage()).params);
        }
        if (listener != null) {
            listener.onShowFailed(adError.getCode(), adError.getMessage());
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        GameAdLog.debug("GAD_Interstitial", "On interstitial ad was impression by admob.");
        // Impression also sets showing, so the flag is true whichever of this and
        // onAdShowedFullScreenContent arrives first.
        owner.showing = true;
        if (listener != null) {
            listener.onAdImpression();
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        owner.showing = true;
        GameAdLog.debug("GAD_Interstitial", "On interstitial ad was show by admob.");
        if (owner.interstitialAd != null) {
            ResponseInfo info = owner.interstitialAd.getResponseInfo();
            AdapterResponseInfo adapterResponseInfo = info.getLoadedAdapterResponseInfo();
            owner.responseId = info.getResponseId();
            // Without adapter info, adSourceId keeps its earlier value, which may belong to a
            // previous ad.
            if (adapterResponseInfo != null) {
                owner.adSourceId = adapterResponseInfo.getAdSourceId();
            }
        }
        owner.showing = true;
        // The event reads the owner fields, so with interstitialAd null they hold whatever earlier
        // callbacks stored.
        GameAnalytics.tracker(owner.errorFactory.showEvent(owner.adSourceId, owner.responseId).params);
        if (listener != null) {
            listener.onShow();
        }
    }
}
