/*
 * Callbacks around loading and showing the float ad: each start call is paired with a result call
 * that carries the ad and a LoadStatus outcome.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.bean.AdTrackingInfo;

public interface FloatAdLoadListener {
    void reportLoadStart();

    void reportLoadResult(AdTrackingInfo info, CallbackResult<LoadStatus> result);

    void reportShowStart();

    void reportShowResult(AdTrackingInfo info, CallbackResult<LoadStatus> result);
}
