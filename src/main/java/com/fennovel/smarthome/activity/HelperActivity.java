/*
 * Shows a help page for a device type in a WebView, loaded through a Sonic session when one can be
 * created. onCreate finds the views and calls initSonic, which builds a signed request URL from
 * the intent's urlParams bundle and the stored token, makes sure the Sonic engine exists and
 * creates a session for that URL. initWebView wires progress, page-finish and resource
 * interception to the session, then either lets the bound session client load the page or, with no
 * session, loads the URL directly. onDestroy tears down the WebView before the session, and the
 * back key walks the WebView history before leaving.
 */
package com.fennovel.smarthome.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fennovel.httpcrypt.utils.HttpCrypto;
import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.DateToStringUtils;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.sonic.SonicRuntimeImpl;
import com.fennovel.smarthome.sonic.SonicSessionClientImpl;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.lanreto.frame.T;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HelperActivity extends BaseActivity {
    private WebView mWebView;
    private ProgressBar mLoadProgress;

    private SonicSession sonicSession;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_helper);
        mLoadProgress = ((ProgressBar) findViewById(R.id.pb_progress));
        mWebView = ((WebView) findViewById(R.id.web_view));
        initSonic();
    }


    private void initSonic() {
        final String url = getHelperUrl();
        // The engine is created once per process; later openings of this screen reuse the existing
        // instance.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(getApplication()), new SonicConfig.Builder().build());
        }

        SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
        sessionConfigBuilder.setSupportLocalServer(true);

        // create sonic session and run sonic flow
        sonicSession = SonicEngine.getInstance().createSession(url, sessionConfigBuilder.build());
        SonicSessionClientImpl sonicSessionClient = null;
        if (null != sonicSession) {
            sonicSession.bindClient(sonicSessionClient = new SonicSessionClientImpl());
        } else {
            Log.e("lzx","create sonic session fail! ====================");
        }
        loadPage(url,sonicSessionClient);
    }

    private void loadPage(String url,SonicSessionClientImpl sonicSessionClient){
        initWebView(url,sonicSessionClient);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String url,SonicSessionClientImpl sonicSessionClient) {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // WebView reports progress from 0 to 100 and the value is scaled by 100, so 42 is
                // set as 4200.
                mLoadProgress.setProgress(newProgress * 100);
                // Both this callback and onPageFinished hide the bar, whichever happens first.
                if (newProgress >= 100) {
                    if (mLoadProgress.getVisibility() == View.VISIBLE) {
                        mLoadProgress.setVisibility(View.GONE);
                    }
                }
            }
        });

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Tells the session the page has finished so it can complete its flow; skipped
                // when running without a session.
                if (sonicSession != null) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
                if (mLoadProgress.getVisibility() == View.VISIBLE) {
                    mLoadProgress.setVisibility(View.GONE);
                }
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                // Forwards the API 21+ overload to the String variant, so every request on every
                // API level goes through the session.
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Lets the session supply the response; returning null makes the WebView fetch the
                // resource from the network itself.
                if (sonicSession != null) {
                    return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
                }
                return null;
            }
        };
        mWebView.setWebViewClient(webViewClient);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript, DOM storage, database and app cache are on for the page; saved passwords and
        // form data are off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Binding and clientReady come after the clients and settings are set, so the session's
        // load uses this configured WebView.
        if (sonicSessionClient != null) {
            sonicSessionClient.bindWebView(mWebView);
            sonicSessionClient.clientReady();
        } else { // default mode
            mWebView.loadUrl(url);
        }
    }


    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Blanks the page and clears history, then detaches the WebView from its parent before
            // destroy() releases it.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }

        // The session is destroyed only after the WebView it served is gone.
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }

        super.onDestroy();
    }

    @NonNull
    private String getHelperUrl() {

        // Requires intent extras holding a urlParams bundle with projectCode and deviceTypeString;
        // without them the lookups or the encode call throw.
        Bundle urlParams = getIntent().getExtras().getBundle("urlParams");
        String projectCode = urlParams.getString("projectCode");
        String deviceTypeString = urlParams.getString("deviceTypeString");

        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", SharedPre.getInstance(this).getToken());
        map.put("method", "jimi.smarthome.my.user.jumpsToFAQ");

        try {
            // Only the device type string is URL-encoded, and before signing, so the signature
            // covers the encoded form; on the encoding exception, which UTF-8 never raises, codes
            // would be left out.
            String deviceTypeStringEn = URLEncoder.encode(deviceTypeString, "UTF-8");
            map.put("codes", deviceTypeStringEn);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("projectCode", projectCode);
        map.put("timestamp", DateToStringUtils.timeStamp2Date(System.currentTimeMillis(), null));
        map.put("app_key", "YOUR_APP_KEY");
        // Signs every parameter gathered so far with MD5 through HttpCrypto; sign is added
        // afterwards, so it is not part of its own input.
        String sign = HttpCrypto.getInstance(T.app())
                .signRequest(map, "YOUR_APP_SECRET", "md5");

        map.put("sign", sign);

        // The full URL is the API host followed by the query string built from all parameters,
        // sign included.
        return T.http().getApiHost() + getApi(map);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through pages visited inside the WebView; only when none remain does
        // the activity handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Joins entries as ?k=v&k=v in HashMap iteration order with no further encoding; a null or
     * empty map gives an empty string. For {a=1, b=2} the result is ?a=1&b=2, possibly with the
     * pairs swapped.
     */
    private String getApi(Map<String, Object> data) {
        String url = "";
        if (data != null && data.size() > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("?");
            int pos = 0;
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                sb.append(entry.getKey()).append("=").append(entry.getValue());
                // pos counts the entries written, so no separator follows the last pair.
                if (pos < data.size() - 1) {
                    sb.append("&");
                }
                pos++;
            }
            url = sb.toString();
        }
        return url;
    }
}
