/*
 * Callback interface reporting SDK initialisation progress as an int code plus a message.
 */
package com.transsion.gamead;

/**
 * Hears the SDK's init state (100 started, 200 done, 400 failed) on the main thread.
 */
public interface InitListener {
    void onStateChange(int state, String message);
}
