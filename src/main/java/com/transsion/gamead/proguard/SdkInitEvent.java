/*
 * Analytics event for SDK setup, targeted at gamead, recording either init or a source request
 * with its result.
 */
package com.transsion.gamead.proguard;

import android.text.TextUtils;

public class SdkInitEvent extends BaseAnalyticsEvent {

    public SdkInitEvent() {
        bundle.putString("target", "gamead");
    }

    public SdkInitEvent init() {
        bundle.putString("action", "init");
        return this;
    }

    public SdkInitEvent sourceRequest(String result, String source) {
        bundle.putString("action", "source_request");
        bundle.putString("result", result);
        // An empty or null source leaves the key unset rather than sending an empty value.
        if (!TextUtils.isEmpty(source)) {
            bundle.putString("source", source);
        }
        return this;
    }

}
