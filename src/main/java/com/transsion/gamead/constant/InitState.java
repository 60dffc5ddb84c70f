/*
 * Integer codes for SDK initialization state, from unknown through initializing to complete or
 * error.
 */
package com.transsion.gamead.constant;

public interface InitState {

    int INIT_STATE_UNKNOWN = -1;
    int INIT_STATE_INITIALIZING = 100;
    int INIT_STATE_ERROR = 400;
    int INIT_STATE_COMPLETE = 200;
}
