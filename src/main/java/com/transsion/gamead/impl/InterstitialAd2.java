/*
 * Contract for an interstitial ad: load first, then show it in an activity; the show listener can
 * also be set separately.
 */
package com.transsion.gamead.impl;

import android.app.Activity;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;

public interface InterstitialAd2 {

    void loadAd(GameAdLoadListener listener);

    void showAd(Activity activity, GameAdShowListener showListener);

    void setShowListener(GameAdShowListener showListener);
}
