/*
 * Hosts a web store page in a WebView and bridges it to native QR scanning, Alipay and WeChat
 * payment, and a ShareSDK share sheet. The page calls JsBind methods: resultUrl registers the
 * success and failure pages, and wechatpay, openQrCode and shareAdvertisement start native flows.
 * Payment outcomes arrive from the Alipay worker thread, from mHandler or from the "weixinpay"
 * event bus message, and each path loads one of the registered pages. Most of them clear
 * isCanBackable, so Back then closes the screen instead of walking back into checkout. Scan
 * results come back through onActivityResult and mHandler into the page's stored JavaScript
 * callback. After a successful H5 Alipay payment, setupAlarm asks for the phone/SMS alarm list,
 * and rpnSetupAlarm opens the alarm screen when that list is empty.
 */
package com.fennovel.smarthome.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.along.zxinglibrary.zxing.activity.CaptureActivity;
import com.fennovel.smarthome.MainApplication;
import com.fennovel.smarthome.R;
import com.fennovel.smarthome.entity.PayResult;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.PhoMsgAlaEntity;
import com.fennovel.smarthome.frame.entity.PhoMsgAlaTypeEntity;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.lanreto.frame.T;
import com.lanreto.frame.common.utils.LogUtil;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondMallActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener{

    /**
     * Handler message code used to deliver a scanned string to mHandler; SCANNIN_GREQUEST_CODE is
     * the separate startActivityForResult request code for the scanner.
     */
    private static final int WHAT_GREQUEST_CODE = 101;
    private static final int SCANNIN_GREQUEST_CODE = 102;
    /**
     * Handler message code whose obj is the raw result string returned by PayTask.pay.
     */
    public static final int RESULT_CODE_ALI_PAY = 104;
    public static final int RESULT_CODE_QR_SCAN = 162;
    /**
     * Name of the page's JavaScript function, stored by openQrCode and called with the scan result
     * in mHandler.
     */
    private String  mJsQrcodeCallback;
    private String  mQrcodeInfo;
    private PopupWindow mPopupWindow;
    /**
     * Built in openShareWindow and read by onClick and share, so it is null until the share window
     * has been opened at least once.
     */
    private Platform.ShareParams mShareParams;
    WebView mWebView;
    View mEmptyView;
    private NavigationView navBar;
    private IWXAPI api;
    private String mUrl;
    private PayReq req;
    /**
     * Last link accepted by shareAdvertisement; appended to the Weibo share text in onClick.
     */
    private String mShareUrl = "";
    private boolean isFromMine = false;
    /**
     * While true, Back and the nav bar button step back through WebView history; once cleared,
     * both finish the activity instead.
     */
    boolean isCanBackable = true;
    private AlertDialog supportDvdialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mall);
        navBar= (NavigationView)findViewById(R.id.nav_bar);
        //获取intent传值设置标题字段
        String title=getIntent().getAction();
        // A missing or empty Intent action falls back to the default store title; onReceivedTitle
        // later replaces either with the page's own title.
        if (title!=null&&!"".equals(title)){
            navBar.setTitleText(title);
        }else {
            navBar.setTitleText("商城");
        }

        isFromMine = getIntent().getBooleanExtra("isFromMine",false);
        // The intro dialog appears only for isFromMine launches, and only once, because the
        // first-open flag is saved before the dialog is shown.
        if (isFromMine){
//          跳轉首先進入dialog提示
            if (SharedPre.getInstance(SecondMallActivity.this).getPhomsgFirstOpen()){
                SharedPre.getInstance(SecondMallActivity.this).savePhomsgFirstOpen();
                showPhomsgDec(SecondMallActivity.this);
            }
        }

        boolean hideBackHomeBut =getIntent().getBooleanExtra("hideBackHomeBut_next",false);
        if (hideBackHomeBut){
            navBar.hideLeftBackHomeBut();
        }
        navBar.getTextTitle().setSingleLine(true);
        mUrl = getIntent().getStringExtra("mallurl");
        // Without a URL there is nothing to load, so the activity closes before any WebView setup
        // and mWebView stays null.
        if (mUrl==null||mUrl.equals("")){
            LogUtil.e("url为空!");
            finish();
            return;
        }
        //返回UI控件
        navBar.getLeftButton().setOnClickListener(v -> {
            if (mWebView != null) {
                // Same rule as onBackPressed: history navigation only while isCanBackable is still
                // true.
                if (mWebView.canGoBack() && isCanBackable) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        // IWXAPI instance that genPayReq uses to send the WeChat pay request.
        api = MainApplication.getInstance().getApi();
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.mall_fragment_progress);
        mWebView = (WebView) findViewById(R.id.mall_fragment_webview);
        mEmptyView = findViewById(R.id.mall_fragment_empty);

        progressBar.setMax(100);
        progressBar.setProgress(0);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUserAgentString("JimiApp/smarthome/Android");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mode 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, letting HTTPS pages load HTTP
            // subresources; the setter exists only from API 21, hence the version check.
            mWebView.getSettings().setMixedContentMode(0);
        }
        mWebView.loadUrl(mUrl);
        mWebView.addJavascriptInterface(new JsBind(), "JimiApp");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Each navigation is first offered to the Alipay SDK. If it extracts order info
                // from the URL, payment starts and false lets the WebView load the URL itself.
                // Otherwise the URL is loaded explicitly, and true stops the WebView from loading
                // it a second time.
                LogUtil.e("支付宝：" + url);
                final PayTask task = new PayTask(SecondMallActivity.this);
                String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
                if (!TextUtils.isEmpty(orderInfo)) {
                    System.out.println("paytask:::::" + url);
                    startAlipay(view, url, task, orderInfo);
                    return false;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Any resource error reveals the empty placeholder; no shown code hides it again.
                mEmptyView.setVisibility(View.VISIBLE);
            }

            private void startAlipay(WebView view, String url, PayTask task, String orderInfo) {
                // PayTask calls block, so they run on a new thread. With the Alipay app present,
                // the raw result goes to mHandler for parsing on the main thread; otherwise h5Pay
                // is handled here and UI work is posted with runOnUiThread.
                new Thread(()->{
                    System.out.println("payTask:::" + orderInfo);
                    if (checkAliPayInstalled(SecondMallActivity.this)) {
                        String vResult = task.pay(orderInfo, true);
                        Message msg = new Message();
                        msg.what = RESULT_CODE_ALI_PAY;
                        msg.obj = vResult;
                        mHandler.sendMessage(msg);
                    } else {
                        H5PayResultModel result = task.h5Pay(orderInfo, true);
                        // 9000 is success: load the success page, post the "pay" event with "0",
                        // then start the alarm-list check.
                        if (result.getResultCode().equals("9000")) {
                            isCanBackable = false;
                            runOnUiThread(()->{
                                showToast("支付成功");
                                mWebView.loadUrl(mSuccessUrl);
                            });
                            T.evenbus().post("pay", "0");
                            setupAlarm();
                        } else if (result.getResultCode().equals("8000")) {
                            runOnUiThread(()->{
                                showToast("支付结果确认中");
                            });

                        } else {
                            // Any other code counts as failure and loads the registered failure
                            // page.
                            isCanBackable = false;
                            runOnUiThread(()->{
                                showToast("支付失败");
                                mWebView.loadUrl(mFailUrl);

                            });
                        }
                    }
                }).start();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the bar; any lower value shows it again, so it reappears on each new
                // page load.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                navBar.setTitleText(title);
            }
        });

    }

//    保存支付成功的页面，和失败的页面
    String mSuccessUrl="";
    /**
     * Both are set only by JsBind.resultUrl and read by all three outcome paths: the H5 Alipay
     * branch, mHandler and weixinpay.
     */
    String mFailUrl="";
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        // Both cases touch the WebView, so they must run on the main thread; messages come from
        // the Alipay worker thread and from onActivityResult.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_GREQUEST_CODE:
                    ToastUtil.showToast(SecondMallActivity.this, "二维码扫描成功!");
                    // The callback name used below is the one stored by the most recent openQrCode
                    // call.
                    String vImeiNum = msg.obj.toString();
                    // 扫描结果作为转义后的字符串字面量传给页面回调
                    mWebView.loadUrl("javascript:" + SecondMallActivity.this.mJsQrcodeCallback + "(" + JSONObject.quote(vImeiNum) + ");");
                    break;
                case RESULT_CODE_ALI_PAY:
                    // PayResult parses the SDK string. Unlike the H5 branch, the pending case here
                    // also posts the "pay" event.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus;
                    // Cleared for every status, including pending, so Back leaves the screen after
                    // any app-based Alipay result.
                    isCanBackable = false;
                    resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 判断resultStatus 为9000则代表支付成功,跳转页面
                        mWebView.loadUrl(mSuccessUrl);
                        T.evenbus().post("pay", "0");
                    } else if(TextUtils.equals(resultStatus, "8000")){
                        // 判断resultStatus 为8000则代表支付结果确认中
                        showToast("支付结果确认中");
                        T.evenbus().post("pay", "0");
                    } else {
                        // 其他状态视为支付失败
                        showToast("支付失败");
                        mWebView.loadUrl(mFailUrl);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 检测是否安装支付宝。
     */

    public boolean checkAliPayInstalled(Context context) {
        // Resolves an intent for the alipays: scheme; a non-null component means some installed
        // activity handles it, which is taken as the Alipay app being present.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
    public boolean checkWeiXinInstalled(Context context) {
        // Scans every installed package for the WeChat package name; a null list or no match
        // returns false.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weixinpay(EventBusModel model) {
        // Only "weixinpay" events are handled: "0" loads the success page, "1" and "2" the failure
        // page. Other values load nothing, but isCanBackable is still cleared.
        if (model.tag.equals("weixinpay")) {
            Log.e("mall", "接收到==== ");
            // Skips events that arrive while the screen is closing or before the WebView exists.
            if (isFinishing()) {
                return;
            }
            if (mWebView==null){
                return;
            }
            this.isCanBackable = false;
            switch ((String) model.event) {
                case "0":
                    mWebView.loadUrl(this.mSuccessUrl);
                    break;
                case "1":
                case "2":
                    mWebView.loadUrl(this.mFailUrl);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back order: close the share popup first, then step back in web history if allowed,
        // otherwise finish.
        if (mPopupWindow!= null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }else if(this.isCanBackable && mWebView.canGoBack()){
            mWebView.goBack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the popup is not left showing over a destroyed activity window.
        if (mPopupWindow!= null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // Only a successful scanner result is used; its "result" string goes through
                // mHandler, which injects it into the page.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    mQrcodeInfo = bundle.getString("result");
                    Message vMsg = new Message();
                    vMsg.what = WHAT_GREQUEST_CODE;
                    vMsg.obj = mQrcodeInfo;
                    mHandler.sendMessage(vMsg);

                }
                break;
        }


    }

    /**
     * Checks for WeChat, then fills a PayReq from the page's JSON and sends it through IWXAPI.
     * Nothing here waits for the payment outcome.
     */
    private void genPayReq(String prepayInfo) {

        if (!checkWeiXinInstalled(SecondMallActivity.this)) {
            showToast("未检测到手机微信客户端，无法调用微信支付！");
            return;
        }
        req = new PayReq();
        byte[] buf = prepayInfo.getBytes();
        if (buf != null && buf.length > 0) {
            String content = new String(buf);
            Log.e("get server pay params:",content);
            JSONObject vJson  = null;
            // A missing key throws JSONException before sendReq, so the request is logged and
            // dropped rather than sent half-filled.
            try {
                vJson = new JSONObject(content);
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId =  vJson.getString("partnerid");
                req.prepayId = vJson.getString("prepayid");
                req.packageValue = vJson.getString("package");
                req.nonceStr = vJson.getString("noncestr");
                req.timeStamp = vJson.getString("timestamp");
                req.sign =vJson.getString("sign");
                api.sendReq(req);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Log.d("PAY_GET", "返回错误");
        }
    }
    /**
     * Exposed to page JavaScript. Android calls these methods on a WebView background thread, not
     * the main thread, so UI work is posted with runOnUiThread.
     */
    public class JsBind {
        @JavascriptInterface
        public void openQrCode(String callback) {
            Intent intent = new Intent();
            intent.setClass(SecondMallActivity.this,CaptureActivity.class);
            HashMap<String ,String> textMap = new HashMap<>();
            textMap.put("zxing_photo", "相册");
            textMap.put("zxing_hint_scan","扫一扫");
            textMap.put("zxing_hint_scanning","正在扫描...");
            textMap.put("zxing_hint_scan_fail","未能识别该二维码！");
            textMap.put("zxing_hint_select_picture","选择二维码/条形码图片");
            textMap.put("zxing_hint_scan_window","将设备上的二维码放入框内扫描");
            intent.putExtra("textmap",textMap);
            startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
            mJsQrcodeCallback = callback;
        }
        @JavascriptInterface
        public void wechatpay(String pResult){
            // Null or empty payloads are ignored; anything else is parsed by genPayReq.
            if (pResult != null && pResult.length() > 0) {
                genPayReq(pResult);
            }
        }
        @JavascriptInterface
        public void shareAdvertisement(String json){
            LogUtil.e("shareAdvertisement: json=" + json);
            String title = "";
            String url = "";
            try {
                JSONObject myJsonObject = new JSONObject(json);
                // A field is read only if its name appears in the raw text; a parse error leaves
                // both values empty.
                if (json.contains("title")) {
                    title = myJsonObject.getString("title");
                }
                if (json.contains("link")) {
                    url = myJsonObject.getString("link");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The share sheet opens only when both title and link are non-empty.
            if(title.isEmpty() || url.isEmpty()){
                return;
            }
            String finalTitle = title;
            String finalUrl = url;
            mShareUrl = url;
            // The popup is built on the UI thread because bridge calls arrive on a background
            // thread.
            runOnUiThread(()->openShareWindow(finalTitle, finalUrl));
        }
        @JavascriptInterface
        public void resultUrl(String json){
            LogUtil.e("resultUrl: json=" + json);
            try {
                JSONObject myJsonObject = new JSONObject(json);
                if (json.contains("sucessurl")) {
                      mSuccessUrl = myJsonObject.getString("sucessurl");
                }
                if (json.contains("failurl")) {
                    mFailUrl = myJsonObject.getString("failurl");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each share button checks that its client app is installed before sharing; the Weibo
        // branch also sets the text to include mShareUrl.
        if (v.getId() == R.id.share_window_wechat) {
            if (!Functions.checkWeiXinInstalled(activity)) {
                ToastUtil.showToast(activity, "未检测到手机微信客户端!");
            } else {
                share(Wechat.NAME);
            }

        } else if (v.getId() == R.id.share_window_friend) {
            if (!Functions.checkWeiXinInstalled(activity)) {
                ToastUtil.showToast(activity, "未检测到手机微信客户端!");
            } else {
                share(WechatMoments.NAME);
            }

        } else if (v.getId() == R.id.share_window_qq) {
            if (!Functions.checkQQInstalled(activity)) {
                ToastUtil.showToast(activity, "未检测到手机QQ客户端!");
            } else {
                share(QQ.NAME);
            }
        } else if (v.getId() == R.id.share_window_qzone) {
            if (!Functions.checkQQInstalled(activity)) {
                ToastUtil.showToast(activity, "未检测到手机QQ客户端!");
            } else {
                share(QZone.NAME);
            }

        } else if (v.getId() == R.id.share_window_weibo) {
            if (!Functions.checkWeiboInstalled(activity)) {
                ToastUtil.showToast(activity, "未检测到手机微博客户端!");
            } else {
                mShareParams.setText("点击查看~ " + mShareUrl);
                share(SinaWeibo.NAME);
            }

        } else if (v.getId() == R.id.share_window_copy) {
            // The link was attached as this view's tag in openShareWindow.
            String url = (String) v.getTag();
            ClipboardManager clipboardManager = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", url);
            clipboardManager.setPrimaryClip(clipData);
            ToastUtil.showToast(this, LanguageUtil.getInstance().getString("main_fuzhilchenggong           "));
            mPopupWindow.dismiss();
        } else if (v.getId() == R.id.share_window_cancle) {
            mPopupWindow.dismiss();
        }

    }

    /**
     * All three share callbacks are empty, so share success, failure and cancel give no feedback.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * Builds webpage share params from the title and link and shows the share sheet at the bottom
     * with its top section hidden. The window dims to half alpha while it shows, and the dismiss
     * listener restores full alpha.
     */
    private void openShareWindow(String title, String url) {
        ShareSDK.initSDK(activity);
        mShareParams= new Platform.ShareParams();
        mShareParams.setShareType(Platform.SHARE_WEBPAGE);
        mShareParams.setTitle(title);
        mShareParams.setTitleUrl(url);
        mShareParams.setImageUrl("http://static.example/512x512.png");
        mShareParams.setUrl(url);
        View shareContentView = View.inflate(this, R.layout.app_share_layou, null);
        mPopupWindow = new PopupWindow(shareContentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable keeps the sheet visually unchanged; PopupWindow needs
        // a background for setOutsideTouchable to close the popup on older Android versions.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.frame_animation_dialog);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOnDismissListener(() -> setBackgroundAlpha(1f));
        mPopupWindow.setIgnoreCheekPress();
        shareContentView.findViewById(R.id.top_content).setVisibility(View.GONE);
        View dissbg = shareContentView.findViewById(R.id.pop_diss_bg);
        View weichat = shareContentView.findViewById(R.id.share_window_wechat);
        View friend = shareContentView.findViewById(R.id.share_window_friend);
        View qq = shareContentView.findViewById(R.id.share_window_qq);
        View qzone = shareContentView.findViewById(R.id.share_window_qzone);
        View weibo = shareContentView.findViewById(R.id.share_window_weibo);
        View copy = shareContentView.findViewById(R.id.share_window_copy);
        View cancel = shareContentView.findViewById(R.id.share_window_cancle);
        dissbg.setOnClickListener(this);
        weichat.setOnClickListener(this);
        friend.setOnClickListener(this);
        qq.setOnClickListener(this);
        qzone.setOnClickListener(this);
        weibo.setOnClickListener(this);
        copy.setOnClickListener(this);
        // Lets onClick copy the link without another field.
        copy.setTag(url);
        cancel.setOnClickListener(this);
        setBackgroundAlpha(0.5f);
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, which dims everything behind the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Dismissing first also restores window alpha through the dismiss listener. The ShareSDK
     * platform is then looked up by name and shares mShareParams, with callbacks sent to this
     * activity.
     */
    private void share(String shareType) {
        mPopupWindow.dismiss();
        Platform platform = ShareSDK.getPlatform(shareType);
        platform.setPlatformActionListener(this);
        platform.share(mShareParams);

    }
    /**
     * Deletes WebView databases, cookies, cache, history, form data and SSL choices, then destroys
     * the WebView and sets the field to null. The null checks in weixinpay and the nav bar button
     * cover that state.
     */
    private void clearWebViewCache() {

        if (mWebView != null) {
            //清理Webview缓存数据库
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
            // From API 21 cookies are removed through CookieManager and flushed; older versions
            // use CookieSyncManager.sync.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().removeSessionCookie();
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager.createInstance(MainApplication.getInstance());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }

            mWebView.clearCache(true);

            mWebView.clearHistory();
            mWebView.clearMatches();

            mWebView.clearFormData();

            mWebView.clearSslPreferences();//这个方法可以清楚访问https时系统提示的处理网站不安全时，用户选择“继续访问”或者“取消”的选择信息
            mWebView.removeAllViews();
            try {
                // Catching Throwable means a failing destroy still reaches the line that sets the
                // field to null.
                mWebView.destroy();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            mWebView = null;
        }

    }

// 首次進入對話框提示
    public void showPhomsgDec(Context context) {
        LinearLayout TopAdLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.frame_dialog_alarm_setting_support_dv, null);
        supportDvdialog = new AlertDialog.Builder(context, R.style.frame_home_ad_AlertDialogStyle).create();
        supportDvdialog.setCancelable(true);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        TextView understand = (TextView) TopAdLayout.findViewById(R.id.but_understand);
        TextView message=(TextView)TopAdLayout.findViewById(R.id.push_img_mc_types_tv);
        message.setText("当您开启电话短信告警，设备产生告警（根据设置）时，系统将发送电话语音/短信消息通知到您；\n系统按发送的电话语音/短信消息消费条/个数进行扣除。");
        // show() is skipped for a finishing activity, but the window calls below still run.
        if (!isFinishing()){
            supportDvdialog.show();
        }
        understand.setText("朕知道了");
        WindowManager.LayoutParams params = supportDvdialog.getWindow().getAttributes();

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Dialog width is 80% of screen width; for example, 1080 px gives 864 px. Setting the
        // content on the window after show() replaces the layout the AlertDialog installs when
        // first shown.
        params.width = (int) ((width) * 0.8);
        supportDvdialog.getWindow().setAttributes(params);
        supportDvdialog.getWindow().setContentView(TopAdLayout);
        // 关闭对话框
        understand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportDvdialog.cancel();
            }
        });
    }
    /**
     * The request tag matches rpnSetupAlarm's response tag; that method receives the alarm list
     * from this Api call.
     */
    @Request(tag = "pho_msg_setup_alarm")
    final void setupAlarm(){
        Api.getInstance().getPhoMsgAlarms();
    }
    @Response(tag = "pho_msg_setup_alarm")
    private void rpnSetupAlarm(EventBusModel<PackageModel<List<PhoMsgAlaEntity>>> pModel){
        // Code 0 means success. An empty alarm list opens PhoMsgAlarmActivity and closes this
        // screen; a non-empty list does nothing.
        if (pModel.getModel().code==0){
            List<PhoMsgAlaEntity> phoMsglist=pModel.getModel().getResult();
            if (phoMsglist.isEmpty()||phoMsglist.size()==0){
                Intent intent = new Intent(SecondMallActivity.this, PhoMsgAlarmActivity.class);
                startActivity(intent);
                finish();
            }
        }

    }
}
