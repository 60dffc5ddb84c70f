/*
 * Passes WebView client callbacks on to an optional WebViewEventListener, after calling the
 * platform default for each error and page callback. At each page start it first tells the
 * H5WebView, so bridge trust is updated before the listener hears of the new page.
 */
package com.transsion.gamead.view.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class H5WebViewClient extends WebViewClient {

    private WebViewEventListener eventListener;

    public void setEventListener(WebViewEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (eventListener != null) {
            eventListener.onError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * The cast assumes this client is only set on an H5WebView, which H5WebView's own setup does.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ((H5WebView) view).onPageStarted(url);
        if (eventListener != null) {
            eventListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (eventListener != null) {
            eventListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default runs first, and the platform default cancels the load on an SSL error, so
        // the listener learns of the error after that.
        super.onReceivedSslError(view, handler, error);
        if (eventListener != null) {
            eventListener.onSslError(view, handler, error);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (eventListener != null) {
            eventListener.onHttpError(view, request, errorResponse);
        }
    }

    /**
     * Once a listener is set, its answer alone decides whether loading is taken over; the default
     * is used only without one.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (eventListener != null) {
            return eventListener.shouldOverrideUrl(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (eventListener != null) {
            return eventListener.shouldOverrideRequest(view, request);
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
