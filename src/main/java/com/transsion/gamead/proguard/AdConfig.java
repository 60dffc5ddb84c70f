/*
 * Process-wide flag that load callbacks check to choose retry handling over direct error
 * reporting.
 */
package com.transsion.gamead.proguard;

public final class AdConfig {
    public static final AdConfig INSTANCE = new AdConfig();
    public boolean enabled = true;
}
