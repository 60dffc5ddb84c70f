/*
 * Pairs a float array, held by reference and not copied, with dirty and enabled flags; enabled
 * starts false.
 */
package com.transsion.gamead.proguard;

public final class ValuesHolder {
    public final float[] values;
    public boolean dirty;
    public boolean enabled;

    public ValuesHolder(float[] initialValues, boolean initialDirty) {
        values = initialValues;
        dirty = initialDirty;
    }
}
