package com.transsion.gamead.proguard;

import android.util.Log;

/**
 * Ad log helper.
 * <p>
 * Output is enabled by the loggable tags "GameAdLog" and "GameAdSecretLog".
 */
public class AdLog {

    /**
     * Read once at class load; later changes to the tag property are not seen.
     */
    private static boolean enabled = Log.isLoggable("GameAdLog", Log.DEBUG);
    private static boolean secretEnabled = Log.isLoggable("GameAdSecretLog", Log.DEBUG);

    /**
     * Can only switch logging on. Once enabled, setEnabled(false) has no effect.
     */
    public static void setEnabled(boolean enable) {
        if (!enabled) {
            enabled = enable;
        }
    }

    public static void verbose(String tag, String message) {
        if (enabled) {
            Log.v(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    /**
     * Debug log that is only written when secret logging is enabled.
     */
    public static void secretDebug(String tag, String message) {
        // Independent of enabled; gated only by the "GameAdSecretLog" tag.
        if (secretEnabled) {
            Log.d(tag, message);
        }
    }
}
