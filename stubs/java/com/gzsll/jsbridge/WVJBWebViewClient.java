// Stand-in for the gzsll WebView JavaScript bridge (com.gzsll.jsbridge): WVJBWebViewClient, the WebViewClient of a
// WVJBWebView; it injects the bridge into each page that finishes loading (subclasses call super.onPageFinished);
// messages for the page wait from the start of a load until then.
package com.gzsll.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WVJBWebViewClient extends WebViewClient {

    private final WVJBWebView webView;

    public WVJBWebViewClient(WVJBWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.awaitBridge();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
