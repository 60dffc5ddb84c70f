// Stand-in for the game-core library's AthenaHelper, written for this project from its callers:
// sendEvent(name) starts an event, add*/addXxx() collect its fields, submit() writes it to the
// log with tag "Athena" as "<name> {key=value, ...}" so a run can read it. Nothing is uploaded.
package com.transsion.gamecore.statistics;

import android.app.Application;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.util.Log;

import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.netstate.NetStateSync;

import java.net.NetworkInterface;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class AthenaHelper {

    private static final String TAG = "Athena";
    private static volatile String sdkVersion;

    private AthenaHelper() {
    }

    public static void setSdkVersion(String version) {
        sdkVersion = version;
    }

    public static DataBuild sendEvent(String eventName) {
        return new DataBuild(eventName);
    }

    public static final class DataBuild {
        private final String eventName;
        private final Map<String, Object> fields = new LinkedHashMap<>();

        DataBuild(String eventName) {
            this.eventName = eventName;
        }

        public DataBuild add(String key, String value) {
            fields.put(key, value);
            return this;
        }

        public DataBuild add(String key, int value) {
            fields.put(key, value);
            return this;
        }

        public DataBuild addAppKey() {
            String appKey = null;
            try {
                appKey = GameCoreInitializer.get().appKey;
            } catch (IllegalStateException ignored) {
                // not initialised: no app key
            }
            return add("app_key", appKey);
        }

        public DataBuild addSubId() {
            int subId = -1;
            if (Build.VERSION.SDK_INT >= 24) {
                subId = SubscriptionManager.getDefaultSubscriptionId();
            }
            return add("sub_id", subId);
        }

        public DataBuild addAndroidId() {
            String androidId = null;
            Application app = GameCoreInitializer.getApp();
            if (app != null) {
                androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            return add("android_id", androidId);
        }

        public DataBuild addWlan0() {
            String mac = "";
            try {
                NetworkInterface wlan0 = NetworkInterface.getByName("wlan0");
                byte[] address = wlan0 == null ? null : wlan0.getHardwareAddress();
                if (address != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : address) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        sb.append(String.format("%02x", b));
                    }
                    mac = sb.toString();
                }
            } catch (Exception ignored) {
                // no wlan0 interface readable
            }
            return add("wlan0", mac);
        }

        public DataBuild addUId() {
            return add("uid", Process.myUid());
        }

        /** A fresh random id for this event. */
        public DataBuild addUUID() {
            return add("uuid", UUID.randomUUID().toString());
        }

        public DataBuild addNet() {
            return add("net", NetStateSync.getNetGeneralName());
        }

        public void submit() {
            StringBuilder sb = new StringBuilder();
            sb.append(eventName).append(" {");
            if (sdkVersion != null) {
                sb.append("sdk_version=").append(sdkVersion);
            }
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                if (sb.charAt(sb.length() - 1) != '{') {
                    sb.append(", ");
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
            sb.append('}');
            Log.i(TAG, sb.toString());
        }
    }
}
