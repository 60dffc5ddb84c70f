/*
 * Holds one SharedState instance, created when the class loads.
 */
package com.transsion.gamead.proguard;

public abstract class AdSingletons {
    public static final SharedState helper = new SharedState();
}
