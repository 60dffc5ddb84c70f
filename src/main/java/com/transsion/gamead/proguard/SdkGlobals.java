package com.transsion.gamead.proguard;

import com.transsion.gamecore.util.EncryptSP;

public abstract class SdkGlobals {

    /**
     * Set when the class is first loaded, not when the process starts.
     */
    public static final long startTime = System.currentTimeMillis();
    public static String sessionId = "";
    public static String sessionToken = "";
    public static String packageName = "";
    public static String versionName = "";

    static {
        // Reads the stored variant id; the value is not kept
        EncryptSP.getString("key_var_id", "");
    }
}
