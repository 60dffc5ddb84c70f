package com.transsion.gamead;

/**
 * failure() also receives the SDK's own load and show error codes unchanged, next to these.
 */
public interface AdErrorCodes {
    /* Callback codes */
    int RESULT_OK = 0;
    int RESULT_LOADED = 1;
    /**
     * Ad has not been displayed because the network is lost.
     */
    int ERROR_NETWORK_LOST = 2;
    int ERROR_NO_FILL = 3;
    /**
     * Ad is not loaded yet and showing it was not requested.
     */
    int ERROR_NOT_SHOWN = -3;
    /**
     * No activity, or the activity was already destroyed.
     */
    int ERROR_ACTIVITY_DESTROYED = -1;
    /**
     * No ad unit id.
     */
    int ERROR_NO_AD_UNIT = -2;

    int ERROR_INTERNAL = -4;
}
