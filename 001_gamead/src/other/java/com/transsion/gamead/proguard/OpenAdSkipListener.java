/*
 * Handles the two ways a shown open ad ends, a skip click and the end of the countdown, with the
 * same steps. Each records a close event, tells the manager's show listener the ad was dismissed,
 * and then requests the next ad.
 */
package com.transsion.gamead.proguard;

import com.hisavana.common.interfacz.OnSkipListener;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.OnOpenAppShowListener;
import com.transsion.gamead.OpenAppAdManager;

public final class OpenAdSkipListener implements OnSkipListener {
    public final OpenAppAd2 openAd;

    public OpenAdSkipListener(OpenAppAd2 openAd) {
        this.openAd = openAd;
    }

    @Override
    public final void onClick() {
        GameAdLog.verbose("GAD_Open", "The skip button is clicked on the open ad.");
        GameAnalytics.tracker(this.openAd.config.setClose().params);
        OnOpenAppShowListener onOpenAppShowListener = OpenAppAdManager.getInstance().showListener;
        if (onOpenAppShowListener != null) {
            onOpenAppShowListener.onAdDismissed();
        }
        // Calling onLoadFailed with maxNetworkRetries starts a fresh load unless one is already
        // running or an unused ad is still held.
        this.openAd.onLoadFailed(this.openAd.maxNetworkRetries);
    }

    @Override
    public final void onTimeReach() {
        GameAdLog.verbose("GAD_Open", "The countdown to the open ad is complete.");
        GameAnalytics.tracker(this.openAd.config.setClose().params);
        OnOpenAppShowListener onOpenAppShowListener = OpenAppAdManager.getInstance().showListener;
        if (onOpenAppShowListener != null) {
            onOpenAppShowListener.onAdDismissed();
        }
        this.openAd.onLoadFailed(this.openAd.maxNetworkRetries);
    }
}
