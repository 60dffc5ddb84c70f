/*
 * Paired start and result callbacks for the float ad request stage.
 */
package com.transsion.gamead.proguard;

public interface FloatAdRequestListener {
    void reportRequestStart();

    void reportRequestResult(CallbackResult<LoadStatus> result);
}
