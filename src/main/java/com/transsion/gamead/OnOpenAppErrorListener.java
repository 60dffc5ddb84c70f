/*
 * Error callback with code and message, shared by open-app listeners.
 */
package com.transsion.gamead;

public interface OnOpenAppErrorListener {

    void onAdError(int errorCode, String errorMessage);
}
