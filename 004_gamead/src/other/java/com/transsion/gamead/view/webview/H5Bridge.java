/*
 * Exposes two objects to WebView JavaScript through @JavascriptInterface methods, registered under
 * the keys commonBridge and activityBridge. CommonBridge gives the page device and request data,
 * opens URLs through DeepLinkUtil, forwards page events to a Listener or UIListener set by the
 * host, and turns JSON trace messages into GadTracker events. H5ActivityBridge passes activity
 * start requests and result queries to the ActivityPolicyManager singleton. In each bridge, the
 * volatile pageTrusted flag gates the data, URL and start methods.
 */
package com.transsion.gamead.view.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.transsion.gamead.GadTracker;
import com.transsion.gamead.bean.BaseRequestBody;
import com.transsion.gamead.deeplink.DeepLinkUtil;
import com.transsion.gamead.policy.activity.ActivityPolicyManager;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.DeviceParams;

import java.util.HashMap;

public class H5Bridge {
    private static final boolean DEBUG = false;
    private static final String TAG = "H5Bridge";

    public static final String COMMON_BRIDGE_KEY = "commonBridge";

    public static final String H5_ACTIVITY_BRIDGE_KEY = "activityBridge";

    public static class CommonBridge {
        /**
         * False while the page is on a host other than the one the SDK opened.
         */
        volatile boolean pageTrusted = true;

        /**
         * Both listeners may stay null, and each callback below then does nothing.
         */
        private Listener listener;
        private UIListener uiListener;
        private final Context context;
        private final Gson gson;

        public CommonBridge(Context context) {
            this.context = context;
            this.gson = new Gson();
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        public void setUiListener(UIListener uiListener) {
            this.uiListener = uiListener;
        }

        @JavascriptInterface
        public String obtainGAID() {
            if (!pageTrusted) {
                return "";
            }
            return DeviceParams.gAId();
        }

        @JavascriptInterface
        public String obtainHttpHeader() {
            if (!pageTrusted) {
                return "";
            }
            // Returns the JSON form of a BaseRequestBody built from GameCoreInitializer's current
            // appKey.
            return gson.toJson(new BaseRequestBody(GameCoreInitializer.get().appKey));
        }

        @JavascriptInterface
        public boolean goByUrl(String url) {
            if (!pageTrusted) {
                return false;
            }
            // The page receives DeepLinkUtil's result unchanged.
            return DeepLinkUtil.goByUrl(url, context);
        }

        @JavascriptInterface
        public void receiverPageLoadFinish() {
            if (listener != null) {
                listener.receiverPageLoadFinish();
            }
        }

        @JavascriptInterface
        public void receiverRedDotsNumber(int count) {
            if (listener != null) {
                listener.receiverRedDotsNumber(count);
            }
        }

        @JavascriptInterface
        public void trace(String message) {
            // The message should be a flat JSON object. Absent keys become "", so the tracker
            // always receives four strings. For example, {"target":"btn","action":"click"} tracks
            // btn, click, "", "".
            if (!TextUtils.isEmpty(message)) {
                HashMap<String, String> map = null;
                try {
                    // The anonymous TypeToken keeps the generic type, so Gson builds a HashMap of
                    // String to String. Any parse failure is swallowed and leaves map null, so
                    // nothing is tracked.
                    map = gson.fromJson(message, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                } catch (Exception e) {
                }

                if (null != map) {
                    GadTracker.track(
                            mapValueHasDefault(map, "target", ""),
                            mapValueHasDefault(map, "action", ""),
                            mapValueHasDefault(map, "result", ""),
                            mapValueHasDefault(map, "value", "")
                    );
                }
            }
        }

        @JavascriptInterface
        public void titleStyle(int titleStyle) {
            if (uiListener != null) {
                uiListener.titleStyle(titleStyle);
            }
        }

        @JavascriptInterface
        public void finish() {
            if (uiListener != null) {
                uiListener.finish();
            }
        }

        /**
         * A key that is absent and a key mapped to null both give the default.
         */
        private String mapValueHasDefault(HashMap<String, String> map, String key, String defaultValue) {
            if (map.get(key) != null) {
                defaultValue = map.get(key);
            }
            return defaultValue;
        }


        public interface Listener {
            void receiverPageLoadFinish();

            void receiverRedDotsNumber(int count);
        }

        public interface UIListener {
            /**
             * These are codes for titleStyle. The bridge forwards whatever int the page sends
             * without checking it against them.
             */
            int TITLE_SHOW_ALL = 0;
            int TITLE_SHOW_NO_SHARED = 1;
            int TITLE_NO_SHOW = 2;

            void titleStyle(int titleStyle);

            void finish();
        }
    }

    public static class H5ActivityBridge {
        /**
         * False while the page is on a host other than the one the SDK opened.
         */
        volatile boolean pageTrusted = true;

        @JavascriptInterface
        public int startActivity(String intentStr, int currentClientHashCode, String predictHashCode) {
            ActivityPolicyManager activityPolicyManager = ActivityPolicyManager.getInstance();
            // The request is passed on only when the flag is set and the start state is 1.
            if (pageTrusted && activityPolicyManager.getStartState() == 1) {
                activityPolicyManager.startActivity(intentStr, currentClientHashCode, predictHashCode);
            }
            // The state is read again after the attempt, so the page may get a value different
            // from the one just checked.
            return activityPolicyManager.getStartState();
        }

        @JavascriptInterface
        public int obtainActivityResult(String intentStr, int currentClientHashCode) {
            // Passes straight through to the manager with no flag check.
            return ActivityPolicyManager.getInstance().obtainActivityResult(intentStr, currentClientHashCode);
        }
    }
}
