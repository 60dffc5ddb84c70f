/*
 * Forwards progress and title updates from the WebView's chrome callbacks to one optional
 * WebViewEventListener, and answers requests to open new windows.
 */
package com.transsion.gamead.view.webview;

import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class H5ChromeClient extends WebChromeClient {

    private WebViewEventListener eventListener;

    public void setEventListener(WebViewEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (eventListener != null) {
            eventListener.onProgress(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (eventListener != null) {
            eventListener.onTitleReceived(view, title);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // A fresh WebView is handed back through the transport in the message, and sendToTarget
        // completes the request. Returning true tells the WebView that a window was provided. No
        // client or listener is set on the new view here.
        final WebView webView = new WebView(view.getContext());
        final WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) resultMsg.obj;
        webViewTransport.setWebView(webView);
        resultMsg.sendToTarget();
        return true;
    }
}
