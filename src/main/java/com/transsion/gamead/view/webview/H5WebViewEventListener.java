/*
 * Base callback set that H5WebViewClient and H5WebChromeClient forward WebView events to. Every
 * method is a no-op, and both shouldOverrideUrlLoading forms return false, which lets the WebView
 * load the URL itself. Subclasses override only the events they need.
 */
package com.transsion.gamead.view.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public abstract class H5WebViewEventListener {

    public void onProgressChanged(WebView view, int newProgress) {}

    public void onReceivedTitle(WebView view, String title) {}

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {}

    public void onPageFinished(WebView view, String url) {}

    public void onPageStarted(WebView view, String url, Bitmap favicon) {}

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {}

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {}

    public boolean shouldOverrideUrlLoading(WebView view, String url) {return false;}

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {return false;}
}
