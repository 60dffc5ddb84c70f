/*
 * Analytics event for a source request. The constructor sets fixed target and version fields, and
 * withRequestResult adds action and result, adds source only when it is non-empty, and returns
 * this for chaining.
 */
package com.transsion.gamead.proguard;

import android.text.TextUtils;

public final class SourceRequestEvent extends AdRequestBundle {

    public SourceRequestEvent() {
        params.putString("target", "gamead");
        params.putInt("version_type", 3);
    }

    public SourceRequestEvent withRequestResult(String result, String source) {
        params.putString("action", "source_request");
        params.putString("result", result);
        if (!TextUtils.isEmpty(source)) {
            params.putString("source", source);
        }
        return this;
    }
}
