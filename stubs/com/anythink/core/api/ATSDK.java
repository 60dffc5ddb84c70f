// Stand-in for the TopOn class com.anythink.core.api.ATSDK, written for this project;
// used only for building and running under Robolectric.
package com.anythink.core.api;

import android.content.Context;

public final class ATSDK {
    private static String appId;
    private static String appKey;
    private static boolean networkLogDebug;

    private ATSDK() {
    }

    public static void init(Context context, String appId, String appKey) {
        // This only stores the ids; TopOn's init starts the SDK.
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }
}
