/*
 * Open-app load callback: success here, errors through the inherited method.
 */
package com.transsion.gamead;

public interface OnOpenAppLoadListener extends OnOpenAppErrorListener {

    void onAdLoaded();


}
