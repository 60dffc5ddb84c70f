// Stand-in for the game-core library's GameSDKUtils, written for this project from its callers:
// only the nested LOG class, whose static d/e/i/v/w write to android.util.Log with tag "GameSDK".
package com.transsion.gamecore.util;

import android.util.Log;

public final class GameSDKUtils {

    private GameSDKUtils() {
    }

    public static final class LOG {
        private static final String TAG = "GameSDK";

        private LOG() {
        }

        public static void d(String msg) {
            Log.d(TAG, String.valueOf(msg));
        }

        public static void e(String msg) {
            Log.e(TAG, String.valueOf(msg));
        }

        public static void i(String msg) {
            Log.i(TAG, String.valueOf(msg));
        }

        public static void v(String msg) {
            Log.v(TAG, String.valueOf(msg));
        }

        public static void w(String msg) {
            Log.w(TAG, String.valueOf(msg));
        }
    }
}
