/*
 * Bridges a WebView page to the app through JavaScript-callable methods in two groups. Data and
 * navigation calls (advertising ID, request header JSON, URL jumps) check pageTrusted first and
 * return an empty string or false when it is cleared. Page events (load finished, red-dot count,
 * title style, finish) go to whichever listener was last set and are dropped while none is. trace
 * parses a flat JSON object and passes four of its fields to event tracking.
 */
package com.transsion.gamead.view.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.transsion.gamead.AdUtils;
import com.transsion.gamead.bean.BaseRequestBody;
import com.transsion.gamead.deeplink.DeepLinkUtil;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.DeviceParams;

import java.util.HashMap;

public class CommonBridge {

    public interface CommonBridgeListener {
        void onPageLoadFinish();
        void onRedDotsNumber(int count);
    }

    public interface BridgeUiListener {
        void onTitleStyle(int styleId);
        void onFinish();
    }

    private final Context context;
    private final Gson gson;
    @Nullable
    private CommonBridgeListener listener;
    @Nullable
    private BridgeUiListener uiListener;
    /**
     * False while the page is on a host other than the one the SDK opened.
     */
    volatile boolean pageTrusted = true;

    public CommonBridge(Context context) {
        this.context = context;
        gson = new Gson();
    }

    public void setListener(@Nullable CommonBridgeListener listener) {
        this.listener = listener;
    }

    public void setUiListener(@Nullable BridgeUiListener uiListener) {
        this.uiListener = uiListener;
    }

    @JavascriptInterface
    public String obtainGAID() {
        // JavaScript interface calls arrive on a WebView-owned thread rather than the main thread,
        // which is why pageTrusted is read as a volatile field.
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
        // The header JSON is the Gson form of a BaseRequestBody built from the app key held by the
        // GameCoreInitializer singleton.
        return gson.toJson(new BaseRequestBody(GameCoreInitializer.get().appKey));
    }

    @JavascriptInterface
    public boolean goByUrl(final String targetUrl) {
        if (!pageTrusted) {
            return false;
        }
        return DeepLinkUtil.goByUrl(targetUrl, context);
    }

    @JavascriptInterface
    public void receiverPageLoadFinish() {
        // This runs on the WebView's JavaScript thread, so the listener must move any UI work to
        // the main thread itself.
        if (listener != null) {
            listener.onPageLoadFinish();
        }
    }

    @JavascriptInterface
    public void receiverRedDotsNumber(int number) {
        if (listener != null) {
            listener.onRedDotsNumber(number);
        }
    }

    @JavascriptInterface
    public void trace(String data) {
        if (!TextUtils.isEmpty(data)) {
            HashMap<String, String> map = null;
            try {
                // If the JSON is malformed or is not a flat object of strings, the exception is
                // swallowed and map stays null, so nothing is tracked.
                map = gson.fromJson(data, new TypeToken<HashMap<String, String>>() {}.getType());
            } catch (Exception e) {
                // ignore
            }
            if (map != null) {
                // Missing or null keys become empty strings, so trackEvent always gets four
                // non-null arguments; for example, {"action":"click"} tracks ("", "click", "",
                // "").
                String target = "";
                if (map.get("target") != null) {
                    target = map.get("target");
                }
                String action = "";
                if (map.get("action") != null) {
                    action = map.get("action");
                }
                String result = "";
                if (map.get("result") != null) {
                    result = map.get("result");
                }
                String value = "";
                if (map.get("value") != null) {
                    value = map.get("value");
                }
                AdUtils.trackEvent(target, action, result, value);
            }
        }
    }

    @JavascriptInterface
    public void titleStyle(int styleId) {
        if (uiListener != null) {
            uiListener.onTitleStyle(styleId);
        }
    }

    /**
     * Unlike the data calls, the event and UI callbacks skip the pageTrusted check, so any loaded
     * page can trigger them.
     */
    @JavascriptInterface
    public void finish() {
        if (uiListener != null) {
            uiListener.onFinish();
        }
    }
}
