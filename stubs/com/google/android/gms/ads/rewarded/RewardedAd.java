// Stand-in for the AdMob class com.google.android.gms.ads.rewarded.RewardedAd, written for this
// project. It is used only for building and running the project under Robolectric; it is not the
// AdMob SDK.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * A full-screen ad that rewards the user and can be shown once. The stand-in shows no screen:
 * load(...) then show(Activity, OnUserEarnedRewardListener), which reports
 * onAdShowedFullScreenContent, onAdImpression (with one paid event), onUserEarnedReward and
 * onAdDismissedFullScreenContent.
 *
 * <p>All callbacks are posted to the main thread. The earned reward is one item of type "reward".
 */
public final class RewardedAd {
    private static final String DOMAIN = "com.google.android.gms.ads";
    /**
     * A fixed reward, where in AdMob the type and amount come from the ad unit's settings.
     */
    private static final RewardItem EARNED_REWARD = new RewardItem() {
        @Override
        public String getType() {
            return "reward";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    private RewardedAd() {
    }

    /** Succeeds for any non-empty ad unit id; fails with code 1 (invalid request) otherwise. */
    public static void load(Context context, final String adUnitId, AdRequest adRequest,
            final RewardedAdLoadCallback loadCallback) {
        // Answers on the next main-loop turn without any network request, whereas AdMob fetches
        // the ad from its servers.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(LoadAdError.forMissingAdUnitId());
                return;
            }
            loadCallback.onAdLoaded((Object) new RewardedAd());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    /** A second show fails with code 1: the ad has already been shown. */
    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        if (shown) {
            mainHandler.post(() -> {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(
                            new AdError(1, "The ad has already been shown.", DOMAIN));
                }
            });
            return;
        }
        shown = true;
        // No screen is shown and every callback is queued at once; in AdMob, the reward and
        // dismissal wait for the user to watch and close the ad.
        mainHandler.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
        });
        mainHandler.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdImpression();
            }
            OnPaidEventListener paidListener = onPaidEventListener;
            if (paidListener != null) {
                // A fixed zero value, where AdMob reports what the impression earned.
                paidListener.onPaidEvent(new AdValue(0, "USD", 0L));
            }
        });
        mainHandler.post(() -> {
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(EARNED_REWARD);
            }
        });
        mainHandler.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
