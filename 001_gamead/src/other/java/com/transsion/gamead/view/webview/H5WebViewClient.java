/*
 * Relays WebView page-load, error and URL-loading events to an optional H5WebViewEventListener set
 * through setListener. Each error and page callback runs the WebViewClient default first, then
 * forwards the same arguments to the listener when one is set. Page starts are also reported to
 * the hosting H5WebView itself, so this client must only be attached to an H5WebView. Both
 * URL-loading overloads let the listener decide, falling back to the WebViewClient default without
 * one.
 */
package com.transsion.gamead.view.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

public class H5WebViewClient extends WebViewClient {

    private static final String TAG = "H5WebViewClient";

    /**
     * May be null or replaced at any time; each callback reads it when the event arrives, so a
     * change applies from the next event.
     */
    @Nullable
    private H5WebViewEventListener listener;

    public void setListener(@Nullable H5WebViewEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (listener != null) {
            listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * The view is cast to H5WebView, which throws ClassCastException for any other WebView; the
     * view is told before the listener.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ((H5WebView) view).onPageStarted(url);
        if (listener != null) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        if (listener != null) {
            listener.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (listener != null) {
            listener.onReceivedHttpError(view, request, errorResponse);
        }
    }

    /**
     * Older WebView versions call this String overload; returning true from the listener stops the
     * WebView loading the URL itself.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (listener != null) {
            return listener.shouldOverrideUrlLoading(view, url);
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (listener != null) {
            return listener.shouldOverrideUrlLoading(view, request);
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

}
