/*
 * Holds one process-wide flag, initialized, which starts as false; nothing here sets it.
 */
package com.transsion.gamead.proguard;

public abstract class LoadFlags {

    public static boolean initialized = false;
}
