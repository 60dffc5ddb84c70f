/*
 * Holds one InterstitialEventHandler, created when the class loads and shared by all callers.
 */
package com.transsion.gamead.proguard;

public abstract class SharedHelperHolder {
    public final static InterstitialEventHandler shared = new InterstitialEventHandler();
}
