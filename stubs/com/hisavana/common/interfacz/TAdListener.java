// Stand-in for the Hisavana class com.hisavana.common.interfacz.TAdListener, written for this project;
// used only for building and running under Robolectric.
package com.hisavana.common.interfacz;

import com.hisavana.common.bean.TAdErrorCode;
import com.hisavana.common.bean.TAdNativeInfo;

import java.util.List;

/**
 * Ad callbacks with empty defaults. The ads of this stand-in call the forms that take a source
 * code (onShow(int), onClicked(int), onClosed(int)); by default those forward to the forms
 * without one, which older callers override.
 */
public abstract class TAdListener {
    public void onStart() {
    }

    public void onLoad() {
    }

    public void onLoad(List<TAdNativeInfo> ads) {
    }

    public void onError(TAdErrorCode errorCode) {
    }

    public void onShow(int source) {
        onShow();
    }

    public void onShow() {
    }

    public void onClicked(int source) {
        onClicked();
    }

    public void onClicked() {
    }

    public void onClosed(int source) {
        onClosed();
    }

    public void onClosed() {
    }

    public void onRewarded() {
    }
}
