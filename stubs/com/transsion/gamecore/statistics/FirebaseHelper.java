// Stand-in for the game-core library's FirebaseHelper, written for this project from its callers:
// logEvent(name, params) writes the event to the log with tag "Firebase"; nothing is uploaded.
package com.transsion.gamecore.statistics;

import android.os.Bundle;
import android.util.Log;

public final class FirebaseHelper {

    private FirebaseHelper() {
    }

    public static void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder(String.valueOf(name)).append(" {");
        if (params != null) {
            boolean first = true;
            for (String key : params.keySet()) {
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                sb.append(key).append('=').append(params.get(key));
            }
        }
        Log.i("Firebase", sb.append('}').toString());
    }
}
