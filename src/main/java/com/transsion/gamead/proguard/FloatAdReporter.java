/*
 * Turns float ad lifecycle callbacks into analytics. Each method builds one game_sdk_trigger
 * Athena event tagged with element_type floatAd and with app, device and user ids, and most
 * methods also log a FloatAdEvents name to Firebase. action_module names the stage (clicked, open,
 * closed, load, show or request), and result_status marks start, success or fail, so each start
 * call and its result call form a pair. Load, show and request events also carry network info,
 * while click, open and close events do not. The class keeps no fields, so its methods can be
 * called in any order.
 */
package com.transsion.gamead.proguard;

import android.text.TextUtils;

import com.transsion.gamead.bean.AdTrackingInfo;
import com.transsion.gamecore.statistics.AthenaHelper;
import com.transsion.gamecore.statistics.FirebaseHelper;

public class FloatAdReporter implements FloatAdCallback, FloatAdRequestListener {

    /**
     * Logs the Firebase click event and an Athena clicked event. info must be non-null because
     * adId is read without a check.
     */
    @Override
    public void reportClick(AdTrackingInfo info) {
        FirebaseHelper.logEvent(FloatAdEvents.EVENT_CLICK, null);
        AthenaHelper.sendEvent("game_sdk_trigger")
                .addAppKey()
                .addSubId()
                .addAndroidId()
                .addWlan0()
                .addUId()
                .addUUID()
                .add("element_type", "floatAd")
                .add("element_id", info.adId)
                .add("action_module", "clicked")
                .submit();
    }

    /**
     * Marks the start of an open with result_status start. It logs no Firebase event; that is left
     * to a successful reportOpenResult. A null info fails on the adId read.
     */
    @Override
    public void reportOpen(AdTrackingInfo info) {
        AthenaHelper.sendEvent("game_sdk_trigger")
                .addAppKey()
                .addSubId()
                .addAndroidId()
                .addWlan0()
                .addUId()
                .addUUID()
                .add("element_type", "floatAd")
                .add("element_id", info.adId)
                .add("result_status", "start")
                .add("action_module", "open")
                .submit();
    }

    @Override
    public void reportOpenResult(AdTrackingInfo info, CallbackResult<String> result) {
        // Firebase has only a success name for open, so a failed open leaves no Firebase event.
        if (result.success) {
            FirebaseHelper.logEvent(FloatAdEvents.EVENT_OPEN, null);
        }
        AthenaHelper.DataBuild builder = AthenaHelper.sendEvent("game_sdk_trigger")
                .addAppKey()
                .addSubId()
                .addAndroidId()
                .addWlan0()
                .addUId()
                .addUUID()
                .add("element_type", "floatAd")
                .add("element_id", info.adId)
                .add("action_module", "open")
                .add("result_status", result.success ? "success" : "fail");
        // result_value is sent only for a successful open with non-empty data. For example,
        // success with data "abc" adds result_value abc, while a failure that carries data adds
        // nothing. The error text is never sent for open.
        if (result.success && !TextUtils.isEmpty(result.data)) {
            builder.add("result_value", result.data);
        }
        builder.submit();
    }

    /**
     * isUserClose picks EVENT_USER_CLOSE or EVENT_TRIGGER_CLOSE for Firebase, while the Athena
     * event says closed in both cases.
     */
    @Override
    public void reportClose(AdTrackingInfo info, boolean isUserClose) {
        FirebaseHelper.logEvent(isUserClose ? FloatAdEvents.EVENT_USER_CLOSE : FloatAdEvents.EVENT_TRIGGER_CLOSE, null);
        AthenaHelper.sendEvent("game_sdk_trigger")
                .addAppKey()
                .addSubId()
                .addAndroidId()
                .addWlan0()
                .addUId()
                .addUUID()
                .add("element_type", "floatAd")
                .add("element_id", info.adId)
                .add("action_module", "closed")
                .submit();
    }

    /**
     * Starts the load pair with no element_id, since this method takes no ad.
     */
    @Override
    public void reportLoadStart() {
        FirebaseHelper.logEvent(FloatAdEvents.EVENT_LOAD_START, null);
        AthenaHelper.sendEvent("game_sdk_trigger")
                .addAppKey()
                .addSubId()
                .addAndroidId()
                .addWlan0()
                .addNet()
                .addUId()
                .addUUID()
                .add("element_type", "floatAd")
                .add("action_module", "load")
                .add("result_status", "start")
                .submit();
    }

    @Override
    public void reportLoadResult(AdTrackingInfo info, CallbackResult<LoadStatus> result) {
        // A null result sends nothing at all, to neither Firebase nor Athena.
        if (result == null) {
            return;
        }
        FirebaseHelper.logEvent(result.success ? FloatAdEvents.EVENT_LOAD_SUCCESS : FloatAdEvents.EVENT_LOAD_FAIL, null);
        AthenaHelper.DataBuild builder = AthenaHelper.sendEvent("game_sdk_trigger")
                .addAppKey()
                .addSubId()
                .addAndroidId()
                .addWlan0()
                .addNet()
                .addUId()
                .addUUID()
                .add("element_type", "floatAd");
        // A null info is allowed here and only leaves out element_id.
        if (info != null) {
            builder.add("element_id", info.adId);
        }
        builder.add("action_module", "load")
                .add("result_status", result.success ? "success" : "fail");
        // The error is sent whenever it is non-empty, whether the load succeeded or failed. The
        // LoadStatus in data is never reported.
        if (!TextUtils.isEmpty(result.error)) {
            builder.add("error", result.error);
        }
        builder.submit();
    }

    /**
     * Same shape as reportLoadStart, but with action_module show.
     */
    @Override
    public void reportShowStart() {
        FirebaseHelper.logEvent(FloatAdEvents.EVENT_SHOW_START, null);
        AthenaHelper.sendEvent("game_sdk_trigger")
                .addAppKey()
                .addSubId()
                .addAndroidId()
                .addWlan0()
                .addNet()
                .addUId()
                .addUUID()
                .add("element_type", "floatAd")
                .add("action_module", "show")
                .add("result_status", "start")
                .submit();
    }

    @Override
    public void reportShowResult(AdTrackingInfo info, CallbackResult<LoadStatus> result) {
        // Unlike reportLoadResult, there is no null check here, so result must be non-null.
        FirebaseHelper.logEvent(result.success ? FloatAdEvents.EVENT_SHOW_SUCCESS : FloatAdEvents.EVENT_SHOW_FAIL, null);
        AthenaHelper.DataBuild builder = AthenaHelper.sendEvent("game_sdk_trigger")
                .addAppKey()
                .addSubId()
                .addAndroidId()
                .addWlan0()
                .addNet()
                .addUId()
                .addUUID()
                .add("element_type", "floatAd");
        if (info != null) {
            builder.add("element_id", info.adId);
        }
        // Here the error is sent only for a failed show; a success that carries an error string
        // sends no error.
        if (!result.success && !TextUtils.isEmpty(result.error)) {
            builder.add("error", result.error);
        }

        builder.add("action_module", "show")
                .add("result_status", result.success ? "success" : "fail")
                .submit();
    }

    /**
     * Request events have no name in FloatAdEvents and go to Athena only.
     */
    @Override
    public void reportRequestStart() {
        AthenaHelper.sendEvent("game_sdk_trigger")
                .addAppKey()
                .addSubId()
                .addAndroidId()
                .addWlan0()
                .addUId()
                .addNet()
                .addUUID()
                .add("element_type", "floatAd")
                .add("action_module", "request")
                .add("result_status", "start")
                .submit();
    }

    @Override
    public void reportRequestResult(CallbackResult<LoadStatus> result) {
        AthenaHelper.DataBuild builder = AthenaHelper.sendEvent("game_sdk_trigger")
                .addAppKey()
                .addSubId()
                .addAndroidId()
                .addWlan0()
                .addUId()
                .addNet()
                .addUUID()
                .add("element_type", "floatAd")
                .add("action_module", "request")
                .add("result_status", result.success ? "success" : "fail");
        // As with load, a non-empty error is sent whatever the success flag; result must be
        // non-null because it is dereferenced above.
        if (!TextUtils.isEmpty(result.error)) {
            builder.add("error", result.error);
        }
        builder.submit();
    }
}
