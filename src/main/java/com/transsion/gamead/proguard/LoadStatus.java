/*
 * Immutable success flag and integer code carried in load, show and request results.
 */
package com.transsion.gamead.proguard;

public class LoadStatus {
    public final boolean success;
    public final int code;

    public LoadStatus(boolean success, int code) {
        this.success = success;
        this.code = code;
    }
}
