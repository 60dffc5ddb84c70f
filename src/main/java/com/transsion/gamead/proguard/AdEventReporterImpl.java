/*
 * Turns ad lifecycle callbacks and ad-list request outcomes into Athena analytics events, all sent
 * under the one event name game_sdk_trigger. Every method starts from newEventBuilder, tags an
 * action_module and usually a result_status, then calls submit. Nothing is kept between calls, so
 * the methods can be called in any order.
 */
package com.transsion.gamead.proguard;

import android.text.TextUtils;

import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamecore.statistics.AthenaHelper;
import com.transsion.gamecore.statistics.AthenaHelper.DataBuild;

public class AdEventReporterImpl implements AdEventListener, AdEventTracker {

    /**
     * Adds the app key and a fixed element_type, plus the ad's id, type and download URL when
     * adInfo is non-null. Request events pass null here and then put pageIndex into element_id
     * themselves.
     */
    private static DataBuild newEventBuilder(String eventName, AdInfo adInfo) {
        DataBuild builder = AthenaHelper.sendEvent(eventName);
        builder.addAppKey().add("element_type", "floatAd");
        if (adInfo != null) {
            builder.add("element_id", adInfo.id).add("adtype", adInfo.adType).add("url", adInfo.downUrl);
        }
        return builder;
    }

    @Override
    public void reportRequestStart(final int pageIndex, final int pageSize) {
        newEventBuilder("game_sdk_trigger", null).add("action_module", "request").add("result_status", "start").add("element_id", pageIndex).add("value", pageSize).submit();
    }

    @Override
    public void reportRequestResult(AdResult<AdFailure> result) {
        // The status follows result.success. Error and value are added only when present, so a
        // failure with an empty message carries just result_status fail.
        DataBuild builder = newEventBuilder("game_sdk_trigger", null).add("action_module", "request").add("result_status", result.success ? "success" : "fail");
        if (!TextUtils.isEmpty(result.error)) builder.add("error", result.error);
        if (result.data != null) builder.add("value", result.data.value);
        builder.submit();
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {
        newEventBuilder("game_sdk_trigger", adInfo).add("action_module", "clicked").submit();
    }

    @Override
    public void onAdShown(AdInfo adInfo) {
        newEventBuilder("game_sdk_trigger", adInfo).add("result_status", "start").add("action_module", "open").submit();
    }

    @Override
    public void onAdResult(AdInfo adInfo, AdResult<String> result) {
        DataBuild builder = newEventBuilder("game_sdk_trigger", adInfo).add("action_module", "open")
                .add("result_status", result.success ? "success" : "fail");
        // The string payload is reported as value only on success, so a failed open sends no value
        // even when data is set.
        if (result.success && !TextUtils.isEmpty(result.data)) builder.add("value", result.data);
        builder.submit();
    }

    @Override
    public void onAdFailed(AdInfo adInfo, String errorMsg) {
        // The error message itself becomes result_status here, not a fixed success or fail word.
        newEventBuilder("game_sdk_trigger", adInfo).add("action_module", "pullup").add("result_status", errorMsg).submit();
    }

    @Override
    public void onAdClosed(AdInfo adInfo, boolean initiative) {
        newEventBuilder("game_sdk_trigger", adInfo).add("action_module", "closed").submit();
    }

    @Override
    public void onAdDismissed(AdInfo adInfo) {
        newEventBuilder("game_sdk_trigger", adInfo).add("action_module", "load").add("result_status", "start").submit();
    }

    @Override
    public void onAdLoaded(AdInfo adInfo, AdResult<AdFailure> result) {
        DataBuild builder = newEventBuilder("game_sdk_trigger", adInfo);
        // An error is attached only for failures, so a successful load carries no error field even
        // if one was set.
        if (!result.success && !TextUtils.isEmpty(result.error)) builder.add("error", result.error);
        builder.add("action_module", "show").add("result_status", result.success ? "success" : "fail").submit();
    }

    @Override
    public void onAdLoadFailed(AdInfo adInfo, AdResult<AdFailure> result) {
        DataBuild builder = newEventBuilder("game_sdk_trigger", adInfo);
        builder.add("action_module", "load").add("result_status", result.success ? "success" : "fail");
        if (!TextUtils.isEmpty(result.error)) builder.add("error", result.error);
        builder.submit();
    }

    @Override
    public void onAdImpression(AdInfo adInfo) {
        newEventBuilder("game_sdk_trigger", adInfo).add("action_module", "show").add("result_status", "start").submit();
    }

    @Override
    public void onAdError(AdInfo adInfo, String message) {
        // As in onAdFailed, the message text is sent as result_status.
        newEventBuilder("game_sdk_trigger", adInfo).add("action_module", "render").add("result_status", message).submit();

    }

}
