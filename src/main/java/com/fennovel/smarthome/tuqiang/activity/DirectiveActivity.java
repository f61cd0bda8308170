/*
 * Builds a signed request URL for a device's instruction page and shows that page in a WebView.
 * onCreate reads the intent extras and binds the views, then calls initWebView. initWebView
 * collects the saved access token, the IMEI, a timestamp and fixed keys into a map, signs the map
 * through HttpCrypto, turns it into a query string with getApi and loads it. The two client
 * objects drive the progress bar and the empty view while pages load. The back key walks the
 * WebView history first, and onDestroy tears the WebView down before the activity goes.
 */
package com.fennovel.smarthome.tuqiang.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fennovel.httpcrypt.utils.HttpCrypto;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.DateToStringUtils;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.tuqiang.R;
import com.lanreto.frame.T;

import java.util.HashMap;
import java.util.Map;

/**
 * 在 WebView 中显示设备的指令页面
 */
public class DirectiveActivity extends BaseActivity {
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private View mEmptyView;
    private NavigationView navigationView;

    /**
     * mImei comes from the "imei" extra and goes into the signed request; mTitle is shown in the
     * navigation bar.
     */
    private String mImei, mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuqiang_activity_directive);
        mImei = getIntent().getStringExtra("imei");
        mTitle = getIntent().getStringExtra("videoorphototitle");
        // A null or empty IMEI shows a toast and asks the activity to finish.
        if (mImei == null || mImei.isEmpty()) {
            showToast("没有imei!");
            finish();
        }

        mProgressBar = (ProgressBar) findViewById(R.id.load_progress);
        mWebView = (WebView) findViewById(R.id.web_view);
        mEmptyView = findViewById(R.id.mall_fragment_empty);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setTitleText(mTitle);
        initWebView();
    }

    /**
     * Joins the map into a query string that starts with "?" and uses key=value pairs separated by
     * "&", in the map's iteration order. Keys and values are appended as they are, with no
     * encoding. For example, {imei=123, language=zh} gives "?imei=123&language=zh", though a
     * HashMap may order the pairs differently. A null or empty map gives "".
     */
    private String getApi(Map<String, Object> pMap) {
        if (pMap != null && pMap.size() > 0) {
            StringBuffer vBuilder = new StringBuffer();
            vBuilder.append("?");
            int index = 0;
            for (Map.Entry<String, Object> entry : pMap.entrySet()) {
                vBuilder.append(entry.getKey());
                vBuilder.append("=");
                vBuilder.append(entry.getValue());
                // index counts the entries written so far, so "&" goes only between pairs and
                // never after the last one.
                if (index < pMap.size() - 1) {
                    vBuilder.append("&");
                }
                index++;
            }
            return vBuilder.toString();
        } else {
            return "";
        }
    }


    private void initWebView() {
        // Every parameter except sign must be in the map before signRequest receives it. sign is
        // put in afterwards, so it appears in the URL but was not part of the map that was signed.
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", SharedPre.getInstance(this).getToken());
        map.put("method", "jimi.smarthome.instruct.page");
        map.put("imei", mImei);
        map.put("language", "zh");
        map.put("vehIcon", "");
        // The timestamp is the current time, formatted by DateToStringUtils with a null pattern
        // argument.
        map.put("timestamp", DateToStringUtils.timeStamp2Date(System.currentTimeMillis(), null));
        map.put("app_key", "YOUR_APP_KEY");
        String sigin = HttpCrypto.getInstance(this).signRequest(
                map,
                "YOUR_APP_SECRET",
                "md5");
        map.put("sign", sigin);
        // The result is the API host followed directly by the query string, e.g. host +
        // "?method=...&imei=...&sign=...".
        String url = T.http().getApiHost() + getApi(map);

        WebSettings vWebSettings = mWebView.getSettings();
        mWebView.requestFocusFromTouch();// 支持获取手势焦点
        vWebSettings.setJavaScriptEnabled(true);
        vWebSettings.setUseWideViewPort(true);
        vWebSettings.setLoadWithOverviewMode(true);
        vWebSettings.setSupportZoom(true);
        vWebSettings.setBuiltInZoomControls(true);
        vWebSettings.setDisplayZoomControls(false);
        vWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        vWebSettings.supportMultipleWindows();
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy when one exists, even if expired, and goes
        // to the network only otherwise.
        vWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        vWebSettings.setAllowFileAccess(true);
        vWebSettings.setNeedInitialFocus(true);
        vWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        vWebSettings.setLoadsImagesAutomatically(true);
        vWebSettings.setDefaultTextEncodingName("utf-8");
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
    }

    /**
     * Loads every navigated link in this same WebView and returns true, so links never leave for
     * another app.
     */
    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors can be reported for sub-resources as well as the main page, and any of them
            // shows the empty view; nothing in this class hides it again.
            mEmptyView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }
    };
    WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // WebView reports progress from 0 to 100, so in practice this check always passes.
            if (newProgress <= 100)
                mProgressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history while any remains; once there is none, the activity
        // handles back normally.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Loading an empty page and clearing history come first, then the view is detached from
        // its parent before destroy(). The field is nulled so this block runs only once.
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
