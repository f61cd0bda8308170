package com.fennovel.smarthome.sonic;

import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicSessionClient;

/**
 * Sonic 会话的页面端: 会话要加载的地址交给绑定的 WebView
 */
public class SonicSessionClientImpl extends SonicSessionClient {
    private WebView mWebView;

    public void bindWebView(WebView webView) {
        mWebView = webView;
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }
}
