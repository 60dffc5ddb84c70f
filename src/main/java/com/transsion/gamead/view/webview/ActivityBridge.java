/*
 * Gives a WebView page two JavaScript calls backed by the shared helper from ActivityStartManager:
 * one records and starts a component, the other reads that helper's state for a component and
 * request code.
 */
package com.transsion.gamead.view.webview;

import android.webkit.JavascriptInterface;

import com.transsion.gamead.policy.activity.ActivityStartHelper;
import com.transsion.gamead.policy.activity.ActivityStartManager;

public class ActivityBridge {

    /**
     * False while the page is on a host other than the one the SDK opened.
     */
    volatile boolean pageTrusted = true;

    public ActivityBridge() {
    }

    @JavascriptInterface
    public int startActivity(String componentName, int requestCode, String args) {
        final ActivityStartHelper helper = ActivityStartManager.getStartHelper();
        // The component starts only when pageTrusted holds and the listener state is 1; the state
        // is read again afterwards and returned either way.
        if (pageTrusted && helper.getListenerState() == 1) {
            helper.recordAndStart(componentName, requestCode, args);
        }
        return helper.getListenerState();
    }

    @JavascriptInterface
    public int obtainActivityResult(String componentName, int requestCode) {
        return ActivityStartManager.getStartHelper().getState(componentName, requestCode);
    }

}
