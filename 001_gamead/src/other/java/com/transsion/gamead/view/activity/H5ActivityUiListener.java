/*
 * Adapts the page bridge's UIListener callbacks to H5Activity, sending title-style changes to
 * applyTitleStyle and close requests to the activity's finish.
 */
package com.transsion.gamead.view.activity;

import com.transsion.gamead.view.webview.H5Bridge;

public final class H5ActivityUiListener implements H5Bridge.CommonBridge.UIListener {
    public final H5Activity activity;

    public H5ActivityUiListener(H5Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void titleStyle(int style) {
        activity.applyTitleStyle(style);
    }

    @Override
    public final void finish() {
        activity.finish();
    }
}
