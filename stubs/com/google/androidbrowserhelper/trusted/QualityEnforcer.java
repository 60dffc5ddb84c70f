// Stand-in for androidbrowserhelper's QualityEnforcer (the served 2.0.0 lacks the form the SDK
// calls), written for this project against androidx.browser 1.3.0: a CustomTabsCallback that
// answers the browser's "quality_enforcement.crash" extra callback by logging the reported
// crash_reason (tag "QualityEnforcer") and replying success=true. The SDK subclasses it.
package com.google.androidbrowserhelper.trusted;

import android.os.Bundle;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsCallback;

public class QualityEnforcer extends CustomTabsCallback {

    public QualityEnforcer() {
    }

    @Override
    public Bundle extraCallbackWithResult(String callbackName, Bundle args) {
        if ("quality_enforcement.crash".equals(callbackName)) {
            String reason = args == null ? null : args.getString("crash_reason");
            Log.w("QualityEnforcer", "Quality criteria not met: " + reason);
            Bundle result = new Bundle();
            result.putBoolean("success", true);
            return result;
        }
        return Bundle.EMPTY;
    }
}
