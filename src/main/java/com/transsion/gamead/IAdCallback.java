/*
 * Integer error codes: non-negative values 0 to 3 describe request failures, and negative values
 * -1 to -4 describe errors inside the app.
 */
package com.transsion.gamead;

/**
 * Error
 */
public interface IAdCallback {
    /**
     * Error
     */
    int ERROR_CODE_INTERNAL_ERROR = 0;
    int ERROR_CODE_INVALID_REQUEST = 1;
    int ERROR_CODE_NETWORK_ERROR = 2;
    int ERROR_CODE_NO_FILL = 3;
    /**
     * App inner error
     */
    int ERROR_CODE_VIEW_EXCEPTION = -1;
    int ERROR_CODE_MISS_INIT_PLACE_ID = -2;
    int ERROR_CODE_NOT_READY = -3;
    int ERROR_AD_SWITCH_DISABLED = -4;
}
