/*
 * Static logging helpers that write through Log.println at a chosen level only when the
 * "GameAdLog" tag is loggable at DEBUG. secretDebug is gated separately by its own tag.
 */
package com.transsion.gamead.proguard;

import android.util.Log;

public abstract class GameAdLog {

    /**
     * Read once at class load; because it is not final, it can be switched at runtime, unlike
     * secretEnabled.
     */
    public static boolean debugEnabled = Log.isLoggable("GameAdLog", Log.DEBUG);
    public static final boolean secretEnabled = Log.isLoggable("GameAdSecretLog", Log.DEBUG);

    public static void verbose(String tag, String message) {
        if (debugEnabled) {
            // Log.println writes whatever the tag's level is, so this flag is the only filter.
            Log.println(Log.VERBOSE, tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.println(Log.DEBUG, tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (debugEnabled) {
            Log.println(Log.INFO, tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (debugEnabled) {
            Log.println(Log.WARN, tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (debugEnabled) {
            Log.println(Log.ERROR, tag, message);
        }
    }

    public static void secretDebug(String tag, String message) {
        if (secretEnabled) {
            Log.println(Log.DEBUG, tag, message);
        }
    }
}
