/*
 * Contract for loading an ad for an activity with a full-screen type.
 */
package com.transsion.gamead.impl;

import android.app.Activity;

import com.transsion.gamead.GameAdLoadListener;

public interface AdLoader2 {

    void loadAd(Activity activity, int fullScreenType, GameAdLoadListener listener);

}
