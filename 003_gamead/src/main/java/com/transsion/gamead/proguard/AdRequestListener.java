package com.transsion.gamead.proguard;

/**
 * Events for a whole ad request rather than one AdInfo; AthenaAdReporter implements this
 * interface.
 */
public interface AdRequestListener {

    void reportRequestStart(int mId, int period);

    void reportRequestResult(CallResult<AdValue> result);

}
