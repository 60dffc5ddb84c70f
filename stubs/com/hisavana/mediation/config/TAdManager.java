// Stand-in for the Hisavana class com.hisavana.mediation.config.TAdManager, written for this project;
// used only for building and running under Robolectric.
package com.hisavana.mediation.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public final class TAdManager {
    private static AdConfig config;
    private static List<String> codeSeatIds;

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

    public static void setCodeSeatIds(List<String> ids) {
        codeSeatIds = ids;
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
        private final List<String> codeSeatIds;
        private final String channel;

        private AdConfig(AdConfigBuilder builder) {
            this.appId = builder.appId;
            this.testDevice = builder.testDevice;
            this.debug = builder.debug;
            this.cloudCompleteListener = builder.cloudCompleteListener;
            this.codeSeatIds = builder.codeSeatIds;
            this.channel = builder.channel;
        }
    }

    public static class AdConfigBuilder {
        private String appId;
        private boolean testDevice;
        private boolean debug;
        private OnCloudCompleteListener cloudCompleteListener;
        private List<String> codeSeatIds;
        private String channel;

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

        public AdConfigBuilder setCodeSeatIds(List<String> codeSeatIds) {
            this.codeSeatIds = codeSeatIds;
            return this;
        }

        public AdConfigBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
