/*
 * Sets up a WebView for SDK pages: JavaScript, DOM storage and databases, popup windows,
 * third-party cookies and a user agent ending in "GameSDK", with its own page and chrome clients.
 * addJsInterface creates two JavaScript bridges. They answer only while the current page's host
 * equals the host given to setTrustedUrl, which onPageStarted checks for each page. The listener
 * setters forward to the clients and to the common bridge. The bridge setters do nothing until
 * addJsInterface has run.
 */
package com.transsion.gamead.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.MobileAds;
import com.transsion.gamead.proguard.ExecutorHolder;

public class H5WebView extends WebView {

    private H5WebViewClient client;
    private H5WebChromeClient chromeClient;

    private H5Bridge.CommonBridge commonBridge;
    private H5Bridge.H5ActivityBridge activityBridge;
    /**
     * Host of the page that the SDK opens here. The bridges answer only pages on this host.
     */
    private String trustedHost;

    public H5WebView(@NonNull Context context) {
        super(context);
        init();
    }

    public H5WebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public H5WebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors. "GameSDK" is appended to the platform user agent with no
     * separator. Mixed-content mode, third-party cookies and the MobileAds registration are
     * applied only on API 21 and above.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        String userAgentString = webSettings.getUserAgentString();
        webSettings.setUserAgentString(userAgentString + "GameSDK");

        client = new H5WebViewClient();
        setWebViewClient(client);
        chromeClient = new H5WebChromeClient();
        setWebChromeClient(chromeClient);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(this,true);
            MobileAds.registerWebView(this);
        }
    }

    /**
     * The bridges are built once and reused, so calling this again registers the same objects
     * under the same names.
     */
    public void addJsInterface() {
        if (commonBridge == null) {
            commonBridge = new H5Bridge.CommonBridge(getContext());
        }
        if (activityBridge == null) {
            activityBridge = new H5Bridge.H5ActivityBridge();
        }
        addJavascriptInterface(commonBridge, H5Bridge.COMMON_BRIDGE_KEY);
        addJavascriptInterface(activityBridge, H5Bridge.H5_ACTIVITY_BRIDGE_KEY);
    }

    /**
     * Only the host is kept, so scheme and path are not compared. A null url clears the host, and
     * after that onPageStarted marks every page untrusted.
     */
    public void setTrustedUrl(String url) {
        trustedHost = url == null ? null : Uri.parse(url).getHost();
    }

    /**
     * Called as each page starts: a page on another host, reached by a link, a redirect or a
     * script, gets no answer from the bridges.
     */
    void onPageStarted(String url) {
        // The comparison is exact, so a subdomain of the trusted host does not match.
        final boolean trusted = trustedHost != null && trustedHost.equals(Uri.parse(url).getHost());
        if (commonBridge != null) {
            commonBridge.pageTrusted = trusted;
        }
        if (activityBridge != null) {
            activityBridge.pageTrusted = trusted;
        }
    }

    /**
     * Does nothing before addJsInterface has created the common bridge.
     */
    public void setCommonBridgeListener(H5Bridge.CommonBridge.Listener listener){
        if (commonBridge != null) {
            commonBridge.setListener(listener);
        }
    }
    /**
     * Has the same precondition as setCommonBridgeListener. The listener is set inside a task
     * handed to ExecutorHolder.execute, not directly in this call.
     */
    public void setCommonBridgeUIListener(final H5Bridge.CommonBridge.UIListener uiListener){
        if (commonBridge != null) {
            ExecutorHolder.execute(new Runnable() {
                @Override
                public void run() {
                    commonBridge.setUiListener(uiListener);
                }
            });
        }
    }

    /**
     * The same listener goes to both the page client and the chrome client.
     */
    public void setEventListener(@Nullable H5WebViewEventListener listener) {
        if (client != null) {
            client.setListener(listener);
        }
        if (chromeClient != null) {
            chromeClient.setListener(listener);
        }
    }

}
