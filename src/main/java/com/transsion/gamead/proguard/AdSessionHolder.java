package com.transsion.gamead.proguard;

/**
 * AdSessionHolder 提供一个全局共享的 AdActivityMonitor 实例。
 */
public abstract class AdSessionHolder {
    /**
     * Created once when the class loads and shared by every caller of this holder.
     */
    public static final AdActivityMonitor session = new AdActivityMonitor();
}
