/*
 * Reports a request's paging when it starts and its AdResult when it ends.
 */
package com.transsion.gamead.proguard;

/**
 * Events for a whole ad request rather than one AdInfo; AdEventReporterImpl implements this
 * interface.
 */
public interface AdEventTracker {

    void reportRequestStart(int pageIndex, int pageSize);

    void reportRequestResult(AdResult<AdFailure> result);

}
