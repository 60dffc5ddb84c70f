// Stand-in for the Hisavana class com.hisavana.mediation.config.TAdManager, written for this project;
// used only for building and running under Robolectric.
package com.hisavana.mediation.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TAdManager {
    private static AdConfig config;

    private TAdManager() {
    }

    /** Stores the config and posts one onCloudComplete(0, "") to its listener, if any. */
    public static void init(Context context, final AdConfig adConfig) {
        config = adConfig;
        if (adConfig != null && adConfig.cloudCompleteListener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> adConfig.cloudCompleteListener.onCloudComplete(0, ""));
        }
    }

    public interface OnCloudCompleteListener {
        void onCloudComplete(int code, String message);
    }

    /** What AdConfigBuilder.build() returns. */
    public static final class AdConfig {
        private final String appId;
        private final boolean testDevice;
        private final boolean debug;
        private final OnCloudCompleteListener cloudCompleteListener;

        private AdConfig(AdConfigBuilder builder) {
            this.appId = builder.appId;
            this.testDevice = builder.testDevice;
            this.debug = builder.debug;
            this.cloudCompleteListener = builder.cloudCompleteListener;
        }
    }

    public static class AdConfigBuilder {
        private String appId;
        private boolean testDevice;
        private boolean debug;
        private OnCloudCompleteListener cloudCompleteListener;

        public AdConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AdConfigBuilder testDevice(boolean testDevice) {
            this.testDevice = testDevice;
            return this;
        }

        public AdConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public AdConfigBuilder setCloudCompleteListener(OnCloudCompleteListener listener) {
            this.cloudCompleteListener = listener;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
