/*
 * Callback contract for an ad's lifecycle: load, show, render, open, click, close and pull-up.
 * Start calls are paired with result calls that carry a CallResult; AthenaAdReporter implements it
 * by sending one analytics event per call.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.bean.AdInfo;

public interface AdEventListener {

    void reportLoadStart(AdInfo adInfo);

    void reportLoadResult(AdInfo adInfo,CallResult<AdValue> result);


    void  reportShowStart(AdInfo adInfo);

    void  reportRender(AdInfo adInfo,String result);

    void reportShowResult(AdInfo adInfo, CallResult<AdValue> result);

    void reportOpenStart(AdInfo adInfo);

    void reportOpenResult(AdInfo adInfo,CallResult<String> result);

    void reportClick(AdInfo adInfo);

    void  reportClose(AdInfo adInfo,boolean success);

    void  reportPullUp(AdInfo adInfo,String result);

}
