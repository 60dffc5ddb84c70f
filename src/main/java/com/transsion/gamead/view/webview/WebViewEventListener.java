/*
 * Callback contract between the WebView clients and a screen. Progress, load finish, the four
 * error kinds and url overriding must be implemented, while the title and page-start hooks default
 * to doing nothing.
 */
package com.transsion.gamead.view.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public abstract class WebViewEventListener {

    public abstract void onProgress(WebView view, int newProgress);
    public void onTitleReceived(WebView view, String title) {
    }
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }
    public abstract void onError(WebView view, int errorCode, String description, String failingUrl);
    public abstract void onPageFinished(WebView view, String url);
    public abstract void onSslError(WebView view, SslErrorHandler handler, SslError error);
    public abstract void onHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
    public abstract boolean shouldOverrideUrl(WebView view, String url);
    /**
     * By default a request is reduced to its url string, so subclasses handle both navigation
     * callbacks in shouldOverrideUrl.
     */
    public boolean shouldOverrideRequest(WebView view, WebResourceRequest request) {
        return shouldOverrideUrl(view, request.getUrl().toString());
    }
}
