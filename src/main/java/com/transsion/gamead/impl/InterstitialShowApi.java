/*
 * Contract for setting the listener that receives interstitial show callbacks.
 */
package com.transsion.gamead.impl;

import com.transsion.gamead.GameAdShowListener;

public interface InterstitialShowApi {

    void setShowListener(GameAdShowListener showListener);
}
