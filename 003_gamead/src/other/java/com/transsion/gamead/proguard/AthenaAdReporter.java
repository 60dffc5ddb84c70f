/*
 * Turns each ad lifecycle and ad-request callback into one Athena analytics event named
 * game_sdk_trigger, told apart by its action_module and, for most calls, a result_status. Every
 * event starts from buildEvent, which adds the app key and element_type, plus the ad's id, type
 * and download URL when an AdInfo is given. Result callbacks map CallResult.success to success or
 * fail and add error or value fields only when these carry something.
 */
package com.transsion.gamead.proguard;

import android.text.TextUtils;

import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamecore.statistics.AthenaHelper;

public class AthenaAdReporter implements AdEventListener, AdRequestListener {

    /**
     * A null adInfo, as the request reports pass, leaves out element_id, adtype and url;
     * reportRequestStart then sets element_id itself.
     */
    private static AthenaHelper.DataBuild buildEvent(String event, AdInfo adInfo) {
        AthenaHelper.DataBuild dataBuild = AthenaHelper.sendEvent(event)
                .addAppKey()
                .add("element_type", "floatAd");

        if (adInfo != null) {
            dataBuild.add("element_id", adInfo.id)
                    .add("adtype", adInfo.adType)
                    .add("url", adInfo.downUrl);
        }

        return dataBuild;
    }

    @Override
    public void reportClick(AdInfo adInfo) {
        buildEvent("game_sdk_trigger", adInfo)
                .add("action_module", "clicked")
                .submit();
    }

    @Override
    public void reportOpenStart(AdInfo adInfo) {
        buildEvent("game_sdk_trigger", adInfo)
                .add("result_status", "start")
                .add("action_module", "open")
                .submit();
    }

    @Override
    public void reportOpenResult(AdInfo adInfo, CallResult<String> result) {
        AthenaHelper.DataBuild dataBuild = buildEvent("game_sdk_trigger", adInfo)
                .add("action_module", "open")
                .add("result_status", result.success ? "success" : "fail");

        // value is sent only for a successful open with non-empty data, so a failed open records
        // just the fail status.
        if (result.success && !TextUtils.isEmpty(result.data)) {
            dataBuild.add("value", result.data);
        }

        dataBuild.submit();
    }

    @Override
    public void reportPullUp(AdInfo adInfo, String result) {
        // result is passed through verbatim as result_status, so callers choose its wording.
        buildEvent("game_sdk_trigger", adInfo)
                .add("action_module", "pullup")
                .add("result_status", result)
                .submit();
    }

    @Override
    public void reportClose(AdInfo adInfo, boolean reward) {
        buildEvent("game_sdk_trigger", adInfo)
                .add("action_module", "closed")
                .submit();
    }


    @Override
    public void reportLoadStart(AdInfo adInfo) {
        buildEvent("game_sdk_trigger", adInfo)
                .add("action_module", "load")
                .add("result_status", "start")
                .submit();
    }

    @Override
    public void reportLoadResult(AdInfo adInfo, CallResult<AdValue> result) {
        AthenaHelper.DataBuild dataBuild = buildEvent("game_sdk_trigger", adInfo)
                .add("action_module", "load")
                .add("result_status", result.success ? "success" : "fail");

        // Unlike reportShowResult, an error text is sent here even when success is true.
        if (!TextUtils.isEmpty(result.error)) {
            dataBuild.add("error", result.error);
        }

        dataBuild.submit();
    }


    @Override
    public void reportShowStart(AdInfo adInfo) {
        buildEvent("game_sdk_trigger", adInfo)
                .add("action_module", "show")
                .add("result_status", "start")
                .submit();
    }

    @Override
    public void reportRender(AdInfo adInfo, String result) {
        buildEvent("game_sdk_trigger", adInfo)
                .add("action_module", "render")
                .add("result_status", result)
                .submit();
    }

    @Override
    public void reportShowResult(AdInfo adInfo, CallResult<AdValue> result) {
        AthenaHelper.DataBuild dataBuild = buildEvent("game_sdk_trigger", adInfo);

        // The error is attached only to failed shows; a success that carries an error text drops
        // it.
        if (!result.success && !TextUtils.isEmpty(result.error)) {
            dataBuild.add("error", result.error);
        }

        dataBuild.add("action_module", "show")
                .add("result_status", result.success ? "success" : "fail")
                .submit();
    }

    @Override
    public void reportRequestStart(int mId, int period) {
        // No AdInfo exists for a request, so mId goes in as element_id and period as value.
        buildEvent("game_sdk_trigger", null)
                .add("action_module", "request")
                .add("result_status", "start")
                .add("element_id", mId)
                .add("value", period)
                .submit();
    }

    @Override
    public void reportRequestResult(CallResult<AdValue> result) {
        AthenaHelper.DataBuild dataBuild = buildEvent("game_sdk_trigger", null)
                .add("action_module", "request")
                .add("result_status", result.success ? "success" : "fail");

        if (!TextUtils.isEmpty(result.error)) {
            dataBuild.add("error", result.error);
        }

        // A failed request may carry no AdValue; the value field is then omitted, e.g.
        // success=false with data=null sends only the status and any error.
        if (result.data != null) {
            dataBuild.add("value", result.data.value);
        }

        dataBuild.submit();
    }

}
