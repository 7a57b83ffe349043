/*
 * Applies one fixed configuration to a WebView: JavaScript, DOM storage and database on,
 * cache-first loading, zoom without on-screen controls, and a default font size scaled by screen
 * density.
 */
package com.velvivio.lbpet.base;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velvivio.zcj_common_libs.utils.DensityUtils;

public class WebViewSettings {

    public static WebViewSettings create() {
        return new WebViewSettings();
    }

    protected WebViewSettings() {

    }

    private WebSettings settings;

    public void init(WebView webView) {
        applySettings(webView);
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void applySettings(WebView mWebView) {

        // Whole-document drawing is a process-wide static switch, so it affects every WebView in
        // the app, not just this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            WebView.enableSlowWholeDocumentDraw();
        // The field holds the settings of the last WebView passed to init.
        settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        //优先使用缓存
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        settings.setDatabaseEnabled(true);
        // setAppCacheEnabled: the platform removed the app cache (API 33), so there is nothing to enable.
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        // 12 dp converted to pixels: at density 3 this is 36, and at density 2 it is 24.
        int size = (int) DensityUtils.dp2px(mWebView.getContext(), 12F);
        settings.setDefaultFontSize(size);
        settings.setMinimumFontSize(10);
    }


}
