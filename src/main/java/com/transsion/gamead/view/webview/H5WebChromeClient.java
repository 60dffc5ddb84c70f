/*
 * Extends the default WebChromeClient: the base handling runs first, then the callbacks go to an
 * optional H5WebViewEventListener, which may be null. It also accepts requests to open new
 * windows.
 */
package com.transsion.gamead.view.webview;

import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 这里可以监听网页标题和加载的进度
 */
public class H5WebChromeClient extends WebChromeClient {

    private H5WebViewEventListener listener;

    public void setListener(H5WebViewEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (listener != null) {
            listener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (listener != null) {
            listener.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The new WebView shares the opener's context but gets no client and is not added to any
        // layout. Handing it through the transport and sending the message, then returning true,
        // tells WebView that the window was created.
        WebView newWebView = new WebView(view.getContext());
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }

}
