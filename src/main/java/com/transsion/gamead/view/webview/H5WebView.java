/*
 * Configures a WebView for SDK pages: every constructor applies the same settings and attaches
 * H5WebViewClient and H5ChromeClient, and addBridges exposes the two bridge objects under
 * "commonBridge" and "activityBridge". setTrustedUrl records the expected host, and onPageStarted,
 * called by H5WebViewClient, compares each new page's host with it and sets the trust flag on both
 * bridges. The listener setters only reach objects already created, so addBridges has to run
 * before setCommonBridgeListener or setCommonBridgeUIListener.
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
import com.transsion.gamead.thread.MainThreadPoster;

public class H5WebView extends WebView {

    private H5WebViewClient viewClient;
    private H5ChromeClient chromeClient;
    private CommonBridge commonBridge;
    private ActivityBridge activityBridge;
    /**
     * Host of the page that the SDK opens here. The bridges answer only pages on this host.
     */
    private String trustedHost;

    public H5WebView(@NonNull Context context) {
        super(context);
        initSettings();
    }

    public H5WebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public H5WebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        final WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);

        final String userAgent = settings.getUserAgentString();
        // The suffix follows the existing user agent string directly, with no separator.
        settings.setUserAgentString(userAgent + "GameSDK");

        viewClient = new H5WebViewClient();
        setWebViewClient(viewClient);

        chromeClient = new H5ChromeClient();
        setWebChromeClient(chromeClient);
        // Third-party cookies and registration with the Mobile Ads SDK apply only from Lollipop
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
            MobileAds.registerWebView(this);
        }
    }

    public void addBridges() {
        // Repeated calls reuse the existing bridge objects and register them again under the same
        // names.
        if (commonBridge == null) {
            commonBridge = new CommonBridge(getContext());
        }
        if (activityBridge == null) {
            activityBridge = new ActivityBridge();
        }
        addJavascriptInterface(commonBridge, "commonBridge");
        addJavascriptInterface(activityBridge, "activityBridge");
    }

    public void setTrustedUrl(String url) {
        // A null url, or one without a host, leaves trustedHost null, which makes every later page
        // untrusted.
        trustedHost = url == null ? null : Uri.parse(url).getHost();
    }

    /**
     * Called as each page starts: a page on another host, reached by a link, a redirect or a
     * script, gets no answer from the bridges.
     */
    void onPageStarted(String url) {
        // An exact, case-sensitive string match of the host, so a subdomain or a page with no host
        // counts as untrusted.
        final boolean trusted = trustedHost != null && trustedHost.equals(Uri.parse(url).getHost());
        if (commonBridge != null) {
            commonBridge.pageTrusted = trusted;
        }
        if (activityBridge != null) {
            activityBridge.pageTrusted = trusted;
        }
    }

    public void setCommonBridgeListener(final CommonBridge.CommonBridgeListener listener) {
        if (commonBridge != null) {
            commonBridge.setListener(listener);
        }
    }

    /**
     * The listener is set later on the main thread, not during this call.
     */
    public void setCommonBridgeUIListener(final CommonBridge.BridgeUiListener listener) {
        if (commonBridge != null) {
            MainThreadPoster.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    commonBridge.setUiListener(listener);
                }
            });
        }
    }

    public void setEventListener(WebViewEventListener listener) {
        if (viewClient != null) {
            viewClient.setEventListener(listener);
        }
        if (chromeClient != null) {
            chromeClient.setEventListener(listener);
        }
    }
}
