/*
 * Relays page script UI requests from CommonBridge to H5Activity: title styles go through
 * updateTitleBar, and a finish request closes the activity.
 */
package com.transsion.gamead.view.activity;

import com.transsion.gamead.view.webview.CommonBridge;

class H5ActivityBridgeListener implements CommonBridge.BridgeUiListener {

    final H5Activity activity;

    H5ActivityBridgeListener(H5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onTitleStyle(int titleStyle) {
        H5Activity.updateTitleBar(activity, titleStyle);
    }

    @Override
    public void onFinish() {
        activity.finish();
    }
}
