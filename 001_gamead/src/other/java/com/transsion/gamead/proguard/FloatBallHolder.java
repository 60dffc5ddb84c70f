/*
 * Holds the one process-wide FloatBallInitializer in a static field.
 */
package com.transsion.gamead.proguard;

public abstract class FloatBallHolder {

    public static final FloatBallInitializer floatBallInitializer = new FloatBallInitializer();
}
