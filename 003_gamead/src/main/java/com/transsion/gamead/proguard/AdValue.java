package com.transsion.gamead.proguard;

/**
 * Immutable int payload for CallResult; only reportRequestResult reads it, as "value".
 */
public class AdValue {

    public final int value;


    public AdValue(boolean fillData, int value) {
        this.value = value;
    }
}
