/*
 * Open-app display callbacks, plus the inherited error callback.
 */
package com.transsion.gamead;

public interface OnOpenAppShowListener extends OnOpenAppErrorListener {

    void onAdShowed();

    void onAdDismissed();

    void onAdClicked();
}
