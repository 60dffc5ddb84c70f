/*
 * Both getters return the same build-time constant, BuildConfig.SDK_VERSION_NAME, and never read
 * the Context argument.
 */
package com.transsion.gamead;

import android.content.Context;

/**
 * The SDK's own version, for logs and analytics.
 */
public class AdSdkUtils {

    public static String getVersion(Context context) {
        return BuildConfig.SDK_VERSION_NAME;
    }

    public static String getSdkVersion(Context context) {
        return BuildConfig.SDK_VERSION_NAME;
    }
}
