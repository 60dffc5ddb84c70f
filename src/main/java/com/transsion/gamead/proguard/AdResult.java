/*
 * Generic carrier of a success flag, an error text and a typed payload; AdEventTracker receives it
 * with AdFailure as the payload type.
 */
package com.transsion.gamead.proguard;

/**
 * Immutable outcome of a call; error and data can be null, so readers check them first.
 */
public class AdResult<T> {

    public final boolean success;
    public final String error;
    public final T data;

    public AdResult(boolean success, String error, T data) {
        this.success = success;
        this.error = error;
        this.data = data;
    }
}
