/*
 * Exposes objects that a page's JavaScript calls through the WebView: CommonBridge hands out
 * device and request data, opens deep links, reports trace events and forwards page signals to
 * listeners, and H5ActivityBridge asks the host app to start an activity and reads back a stored
 * result. Each holds a volatile pageTrusted flag written by the web view at every page start and
 * read from the JavaScript thread. Only obtainGAID, obtainHttpHeader, goByUrl and startActivity
 * check the flag; an untrusted page gets an empty string, false, or no start.
 */
package com.transsion.gamead.view.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.transsion.gamead.bean.BaseRequestBody;
import com.transsion.gamead.deeplink.DeepLinkUtil;
import com.transsion.gamead.policy.activity.ActivityStateManager;
import com.transsion.gamead.policy.activity.CPActivityInterface;
import com.transsion.gamead.proguard.AnalyticsReporter;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.DeviceParams;
import com.transsion.gamecore.util.EncryptSP;

import java.util.HashMap;

public class H5Bridge {

    private static final String TAG = "H5Bridge";
    private static final boolean DEBUG = false;

    public static final String COMMON_BRIDGE_KEY = "commonBridge";
    public static final String H5_ACTIVITY_BRIDGE_KEY = "activityBridge";

    public static class CommonBridge {
        /**
         * False while the page is on a host other than the one the SDK opened.
         */
        volatile boolean pageTrusted = true;

        public interface Listener {
            void receiverPageLoadFinish();

            void receiverRedDotsNumber(int redDotsNumber);
        }

        private Listener listener;

        private final Context context;

        private final Gson gson;

        public CommonBridge(Context context) {
            this.context = context;
            gson = new Gson();
        }

        /**
         * Returns the stored value only when it is non-null; a missing key or a JSON null keeps
         * the default.
         */
        private String mapValueHasDefault(HashMap<String, String> map, String name, String defaultValue) {
            if (map.get(name) != null) {
                defaultValue = map.get(name);
            }
            return defaultValue;
        }

        public void setListener(Listener listener) {
            this.listener = listener;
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
            // The request body built from the configured app key is serialized with Gson and
            // returned as a JSON string.
            return gson.toJson(new BaseRequestBody(GameCoreInitializer.get().appKey));
        }

        @JavascriptInterface
        public boolean goByUrl(String url) {
            if (!pageTrusted) {
                return false;
            }
            return DeepLinkUtil.goByUrl(url, context);
        }

        @JavascriptInterface
        public void receiverPageLoadFinish() {
            if (listener != null) {
                listener.receiverPageLoadFinish();
            }
        }

        @JavascriptInterface
        public void receiverRedDotsNumber(int redDotsNumber) {
            if (listener != null) {
                listener.receiverRedDotsNumber(redDotsNumber);
            }
        }

        @JavascriptInterface
        public void trace(String content) {
            // Expects a flat JSON object of string values; content that fails to parse is dropped
            // without a report, and missing fields are reported as empty strings.
            if (!TextUtils.isEmpty(content)) {
                HashMap<String, String> map = null;
                try {
                    map = gson.fromJson(content, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                } catch (Exception e) {
                }
                if (map != null) {
                    String target = mapValueHasDefault(map, "target", "");
                    String action = mapValueHasDefault(map, "action", "");
                    String result = mapValueHasDefault(map, "result", "");
                    String value = mapValueHasDefault(map, "value", "");
                    AnalyticsReporter.report(target, action, result, value);
                }
            }
        }

        public void setUiListener(UIListener uiListener) {
            this.uiListener = uiListener;
        }

        /**
         * The constants are the style values titleStyle receives from the page.
         */
        public interface UIListener {
            int TITLE_SHOW_ALL = 0;
            int TITLE_SHOW_NO_SHARED = 1;
            int TITLE_NO_SHOW = 2;
            void titleStyle(int style);
            void finish();
        }
        private UIListener uiListener;

        /**
         * Calls made through JavascriptInterface arrive on the WebView's JavaScript thread, not
         * the main thread.
         */
        @JavascriptInterface
        public void titleStyle(int style){
            if (uiListener != null) {
                uiListener.titleStyle(style);
            }
        }

        @JavascriptInterface
        public void finish(){
            if (uiListener != null) {
                uiListener.finish();
            }
        }

    }


    public static class H5ActivityBridge {
        /**
         * False while the page is on a host other than the one the SDK opened.
         */
        volatile boolean pageTrusted = true;
        /**
         * @param componentName 组件全路径：包名+类名
         * @param requestCode   请求码
         * @param action        跳转行为的intent action
         * @return 1：已交给跳转接口；-1：未设置跳转接口
         */
        @JavascriptInterface
        public int startActivity(String componentName, int requestCode, String action) {
            ActivityStateManager stateManager = ActivityStateManager.getInstance();
            // The value 2 is stored under the key built from request code and component before the
            // listener is asked to start the activity.
            if (pageTrusted && stateManager.startActivityListener != null) {
                EncryptSP.putInt(ActivityStateManager.buildActivityKey(requestCode, componentName), 2);
                CPActivityInterface.StartActivityInterface startActivityInterface = stateManager.startActivityListener;
                if (startActivityInterface != null) {
                    startActivityInterface.startActivity(componentName, requestCode, action);
                }
            }
            // The return depends only on whether a listener is set, so a set listener gives 1 even
            // when the page was untrusted and nothing started.
            return stateManager.startActivityListener == null ? -1 : 1;
        }

        /**
         * 拉起 Activity 的结果
         *
         * @return 保存的结果，没有时为 1
         */
        @JavascriptInterface
        public int obtainActivityResult(String componentName, int requestCode) {
            ActivityStateManager.getInstance();
            // Reads the value under the same key startActivity writes; returns 1 when nothing was
            // stored.
            return EncryptSP.getInt(ActivityStateManager.buildActivityKey(requestCode, componentName), 1);
        }
    }
}
