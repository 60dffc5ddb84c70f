/*
 * Builds analytics event parameters on one shared params bundle that each setter rewrites in
 * place. The constructor stamps the ad source name once. Each setter then writes its action and
 * its own fields and removes the optional keys that event does not use, so values from a previous
 * event do not leak into the next one. Setters return this, so callers can chain straight into the
 * bundle, as in tracker(builder.setClose().params). No setter removes "type" or "source", so both
 * carry over between events.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.adconfig.AdConfigHelper;

public abstract class AdEventBuilder extends AdRequestBundle {

    /**
     * Runs before any setter, so source is present in every event built from this instance.
     */
    public AdEventBuilder() {
        params.putString("source", AdConfigHelper.getAdSourceName());
    }

    /**
     * Records a load success with result 1, clearing code and msg from an earlier failure and all
     * three optional identifiers.
     */
    public final AdEventBuilder setLoadSuccessType(int adType) {
        params.putString("action", "load");
        params.putInt("result", 1);
        params.remove("code");
        params.remove("msg");
        params.putInt("type", adType);
        params.remove("adSourceId");
        params.remove("hsInfo");
        params.remove("responseId");
        return this;
    }

    /**
     * Same success record, but it keeps responseId. For example, after setLoadFailure(3, "x", 2)
     * this call leaves action load, result 1, type and responseId, with code and msg gone.
     */
    public final AdEventBuilder setLoadSuccessWithResponseId(int adType, String responseId) {
        params.putString("action", "load");
        params.putString("responseId", responseId);
        params.putInt("result", 1);
        params.remove("code");
        params.remove("msg");
        params.putInt("type", adType);
        params.remove("adSourceId");
        params.remove("hsInfo");
        return this;
    }

    /**
     * Variant that carries hsInfo instead of responseId; the other identifier and adSourceId are
     * removed.
     */
    public final AdEventBuilder setLoadSuccessWithHsInfo(int adType, String hsInfo) {
        params.putString("action", "load");
        params.putString("hsInfo", hsInfo);
        params.putInt("result", 1);
        params.remove("code");
        params.remove("msg");
        params.putInt("type", adType);
        params.remove("adSourceId");
        params.remove("responseId");
        return this;
    }

    /**
     * Failure record with result 0 plus the error code and message; all optional identifiers are
     * cleared.
     */
    public final AdEventBuilder setLoadFailure(int errorCode, String errorMessage, int adType) {
        params.putString("action", "load");
        params.putInt("result", 0);
        params.putInt("code", errorCode);
        params.putInt("type", adType);
        params.putString("msg", errorMessage);
        params.remove("adSourceId");
        params.remove("responseId");
        params.remove("hsInfo");
        return this;
    }

    /**
     * Failure variant that keeps responseId alongside code and msg.
     */
    public final AdEventBuilder setLoadFailureWithResponse(int errorCode, String errorMessage, int adType, String responseId) {
        params.putString("action", "load");
        params.putInt("result", 0);
        params.putInt("code", errorCode);
        params.putInt("type", adType);
        params.putString("msg", errorMessage);
        params.putString("responseId", responseId);
        params.remove("adSourceId");
        params.remove("hsInfo");
        return this;
    }

    /**
     * Failure variant that keeps hsInfo; here hsInfo comes first in the parameter list, unlike the
     * success variant.
     */
    public final AdEventBuilder setLoadFailureWithHsInfo(String hsInfo, int errorCode, String errorMessage, int adType) {
        params.putString("action", "load");
        params.putString("hsInfo", hsInfo);
        params.putInt("result", 0);
        params.putInt("code", errorCode);
        params.putInt("type", adType);
        params.putString("msg", errorMessage);
        params.remove("adSourceId");
        params.remove("responseId");
        return this;
    }

    /**
     * Writes result 1 or 0 without touching type, so the type from an earlier load call is
     * reported unchanged.
     */
    public final AdEventBuilder setLoadResult(boolean isSuccess) {
        params.putString("action", "load");
        params.putInt("result", isSuccess ? 1 : 0);
        params.remove("code");
        params.remove("msg");
        params.remove("adSourceId");
        params.remove("hsInfo");
        params.remove("responseId");
        return this;
    }

    /**
     * Load outcome with result 2 and no error details; OpenAppAd2 sends it when it already holds
     * an unused ad.
     */
    public final AdEventBuilder setLoadUnavailable() {
        params.putString("action", "load");
        params.putInt("result", 2);
        params.remove("code");
        params.remove("msg");
        params.remove("adSourceId");
        params.remove("responseId");
        params.remove("hsInfo");
        return this;
    }

    /**
     * Load outcome with result 4; OpenAppAd2.reset records it when a load is cancelled while in
     * flight.
     */
    public final AdEventBuilder setLoadSkipped() {
        params.putString("action", "load");
        params.putInt("result", 4);
        params.remove("code");
        params.remove("msg");
        params.remove("adSourceId");
        params.remove("responseId");
        params.remove("hsInfo");
        return this;
    }

    /**
     * Plain show success with result 1 and no source identifier.
     */
    public final AdEventBuilder setShow() {
        params.putString("action", "show");
        params.putInt("result", 1);
        params.remove("code");
        params.remove("msg");
        params.remove("adSourceId");
        params.remove("responseId");
        params.remove("hsInfo");
        return this;
    }

    /**
     * Separate onShowPrice action with result removed, so this event carries only action, hsInfo
     * and the carried-over type and source.
     */
    public final AdEventBuilder setShowPrice(String hsInfo) {
        params.putString("action", "onShowPrice");
        params.putString("hsInfo", hsInfo);
        params.remove("result");
        params.remove("code");
        params.remove("msg");
        params.remove("adSourceId");
        params.remove("responseId");
        return this;
    }

    /**
     * Show success that names the ad source in adSourceId.
     */
    public final AdEventBuilder setShowAdSource(String adSource) {
        params.putString("action", "show");
        params.putInt("result", 1);
        params.putString("adSourceId", adSource);
        params.remove("responseId");
        params.remove("code");
        params.remove("msg");
        params.remove("hsInfo");
        return this;
    }

    /**
     * Show failure with result 0, code and msg; type is not written here, so it keeps its last
     * load value.
     */
    public final AdEventBuilder setShowFailure(int errorCode, String errorMessage) {
        params.putString("action", "show");
        params.putInt("result", 0);
        params.putInt("code", errorCode);
        params.putString("msg", errorMessage);
        params.remove("adSourceId");
        params.remove("responseId");
        params.remove("hsInfo");
        return this;
    }

    /**
     * Show failure that also keeps responseId.
     */
    public final AdEventBuilder setShowFailureWithResponseId(int errorCode, String errorMessage, String responseId) {
        params.putString("action", "show");
        params.putInt("result", 0);
        params.putInt("code", errorCode);
        params.putString("responseId", responseId);
        params.putString("msg", errorMessage);
        params.remove("adSourceId");
        params.remove("hsInfo");
        return this;
    }

    /**
     * Show failure that also keeps hsInfo, passed as the first argument.
     */
    public final AdEventBuilder setShowFailureWithHsInfo(String hsInfo, int errorCode, String errorMessage) {
        params.putString("action", "show");
        params.putString("hsInfo", hsInfo);
        params.putInt("result", 0);
        params.putInt("code", errorCode);
        params.putString("msg", errorMessage);
        params.remove("adSourceId");
        params.remove("responseId");
        return this;
    }

    /**
     * Show success with both adSourceId and hsInfo; responseId is the only optional identifier
     * removed.
     */
    public final AdEventBuilder setShowWithHsInfo(String hsInfo, String adSource) {
        params.putString("action", "show");
        params.putInt("result", 1);
        params.putString("adSourceId", adSource);
        params.putString("hsInfo", hsInfo);
        params.remove("code");
        params.remove("msg");
        params.remove("responseId");
        return this;
    }

    /**
     * Show success with adSourceId and responseId; hsInfo is removed.
     */
    public final AdEventBuilder setShowWithResponseId(String adSource, String responseId) {
        params.putString("action", "show");
        params.putInt("result", 1);
        params.putString("adSourceId", adSource);
        params.putString("responseId", responseId);
        params.remove("code");
        params.remove("msg");
        params.remove("hsInfo");
        return this;
    }

    /**
     * A click carries no result, and removing it stops a prior load or show result from being
     * reported with the click.
     */
    public final AdEventBuilder setClick() {
        params.putString("action", "click");
        params.remove("result");
        params.remove("code");
        params.remove("msg");
        params.remove("adSourceId");
        params.remove("hsInfo");
        params.remove("responseId");
        return this;
    }

    /**
     * Click that keeps responseId.
     */
    public final AdEventBuilder setClickWithResponseId(String responseId) {
        params.putString("action", "click");
        params.putString("responseId", responseId);
        params.remove("result");
        params.remove("code");
        params.remove("msg");
        params.remove("adSourceId");
        params.remove("hsInfo");
        return this;
    }

    /**
     * Click that keeps hsInfo.
     */
    public final AdEventBuilder setClickWithHsInfo(String hsInfo) {
        params.putString("action", "click");
        params.putString("hsInfo", hsInfo);
        params.remove("result");
        params.remove("code");
        params.remove("msg");
        params.remove("adSourceId");
        params.remove("responseId");
        return this;
    }

    /**
     * Close event with no result or error fields; both open-ad skip paths send it.
     */
    public final AdEventBuilder setClose() {
        params.putString("action", "close");
        params.remove("result");
        params.remove("code");
        params.remove("msg");
        params.remove("adSourceId");
        params.remove("hsInfo");
        params.remove("responseId");
        return this;
    }

    /**
     * Close variant that keeps responseId.
     */
    public final AdEventBuilder setCloseWithResponseId(String responseId) {
        params.putString("action", "close");
        params.putString("responseId", responseId);
        params.remove("result");
        params.remove("code");
        params.remove("msg");
        params.remove("adSourceId");
        params.remove("hsInfo");
        return this;
    }

    /**
     * Records the userShow action with no result or identifiers.
     */
    public final AdEventBuilder setUserShow() {
        params.putString("action", "userShow");
        params.remove("result");
        params.remove("code");
        params.remove("msg");
        params.remove("adSourceId");
        params.remove("hsInfo");
        params.remove("responseId");
        return this;
    }

    /**
     * Records the getReward action with no result or identifiers.
     */
    public final AdEventBuilder setGetReward() {
        params.putString("action", "getReward");
        params.remove("result");
        params.remove("code");
        params.remove("msg");
        params.remove("adSourceId");
        params.remove("hsInfo");
        params.remove("responseId");
        return this;
    }

    /**
     * A rejected caller load request keeps only the code, such as -50 when a load is already
     * running or -30 when OpenAppAd2 has no context.
     */
    public final AdEventBuilder setUserLoadFail(int errorCode) {
        params.putString("action", "userLoadFail");
        params.putInt("code", errorCode);
        params.remove("result");
        params.remove("msg");
        params.remove("adSourceId");
        params.remove("hsInfo");
        params.remove("responseId");
        return this;
    }

    /**
     * A rejected caller show request, for example -110 when load was never called or -100 when the
     * ad is not ready.
     */
    public final AdEventBuilder setUserShowFail(int errorCode) {
        params.putString("action", "userShowFail");
        params.putInt("code", errorCode);
        params.remove("result");
        params.remove("msg");
        params.remove("adSourceId");
        params.remove("hsInfo");
        params.remove("responseId");
        return this;
    }

    /**
     * Writes callLoadCount into type, overwriting any load type; OpenAppAd2 passes its retry limit
     * here.
     */
    public final AdEventBuilder setCallLoad(int callLoadCount) {
        params.putString("action", "callLoad");
        params.putInt("type", callLoadCount);
        params.remove("result");
        params.remove("code");
        params.remove("msg");
        params.remove("adSourceId");
        params.remove("hsInfo");
        params.remove("responseId");
        return this;
    }

    /**
     * Callback-side load event with a type and hsInfo; result and error fields are removed.
     */
    public final AdEventBuilder setOnCallLoad(int type, String hsInfo) {
        params.putString("action", "onCallLoad");
        params.putInt("type", type);
        params.putString("hsInfo", hsInfo);
        params.remove("result");
        params.remove("code");
        params.remove("msg");
        params.remove("adSourceId");
        params.remove("responseId");
        return this;
    }

    /**
     * Records callLoad without writing type, so the last type set remains; TopOnBannerAd banner
     * loads use this form.
     */
    public final AdEventBuilder setCallLoadOnly() {
        params.putString("action", "callLoad");
        params.remove("result");
        params.remove("code");
        params.remove("msg");
        params.remove("adSourceId");
        params.remove("hsInfo");
        params.remove("responseId");
        return this;
    }

    /**
     * Records the callShow action with no result; OpenAppAd2 sends it just before showing a held
     * ad.
     */
    public final AdEventBuilder setCallShow() {
        params.putString("action", "callShow");
        params.remove("result");
        params.remove("code");
        params.remove("msg");
        params.remove("adSourceId");
        params.remove("hsInfo");
        params.remove("responseId");
        return this;
    }

    /**
     * Callback-side show event that carries hsInfo only.
     */
    public final AdEventBuilder setOnCallShow(String hsInfo) {
        params.putString("action", "onCallShow");
        params.putString("hsInfo", hsInfo);
        params.remove("result");
        params.remove("code");
        params.remove("msg");
        params.remove("adSourceId");
        params.remove("responseId");
        return this;
    }
}
