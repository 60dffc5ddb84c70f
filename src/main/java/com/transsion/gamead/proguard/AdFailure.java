/*
 * Only the int argument is kept, in the public final field value.
 */
package com.transsion.gamead.proguard;

/**
 * Immutable int payload for AdResult; only reportRequestResult reads it, as "value".
 */
public class AdFailure {

    public final int value;


    public AdFailure(boolean fillData, int value) {
        this.value = value;
    }
}
