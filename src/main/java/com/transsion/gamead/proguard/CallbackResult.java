/*
 * Immutable outcome of an operation: a success flag, an optional error message and optional typed
 * data.
 */
package com.transsion.gamead.proguard;

public class CallbackResult<T> {
    public final boolean success;
    public final String error;
    public final T data;

    /**
     * The no-argument form means success with no error and no data.
     */
    public CallbackResult() {
        this(true, null, null);
    }

    public CallbackResult(boolean success, String error) {
        this(success, error, null);
    }

    public CallbackResult(boolean success, String error, T data) {
        this.success = success;
        this.error = error;
        this.data = data;
    }
}
