package com.fennovel.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.smarthome.AdDownloadService;
import com.fennovel.smarthome.MainApplication;
import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.common.UrlHelper;
import com.fennovel.smarthome.frame.entity.ADListBean;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.UserEntity;
import com.fennovel.smarthome.frame.entity.UserInfo;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.FileSaveUtil;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanreto.frame.T;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;
import com.lanreto.frame.router.ActivityRouter;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * 启动页与登录：加载语言包和广告，已登录时直接进入（设置了手势密码时先解锁），
 * 否则显示登录表单：账号密码、手机验证码、微信、QQ。
 */
public class LoginActivity extends BaseActivity {
    private static final String MAIN = "com.fennovel.smarthome.activity.MainActivity";
    /** 微信、QQ 账号尚未绑定手机号 */
    private static final int NOT_BOUND = 11002;

    private SharedPre sharedPre;
    private Tencent mTencent;
    private EditText mAccount_ET;
    private EditText mPassword_ET;
    private TextView mGetCode_TV;
    private TextView mSwitch_TV;
    /** true：手机号 + 验证码；false：账号 + 密码 */
    private boolean isCodeLogin;
    private int mCountdown;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sharedPre = SharedPre.getInstance(this);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mAccount_ET = (EditText) findViewById(R.id.login_account);
        mPassword_ET = (EditText) findViewById(R.id.login_password);
        mGetCode_TV = (TextView) findViewById(R.id.login_get_code);
        mSwitch_TV = (TextView) findViewById(R.id.login_switch);
        mAccount_ET.setText(sharedPre.getAccount());
        loadAds();
        LanguageUtil.getInstance().loading(this, new LanguageUtil.ILoadingLanguageListener() {
            @Override
            public void onSuccess() {
                route();
            }

            @Override
            public void onFail() {
                route();
            }
        });
    }

    /**
     * 已保存登录：设置了手势密码先解锁，否则进入主界面；未登录时留在登录表单
     */
    private void route() {
        if (!sharedPre.getToken().isEmpty() && sharedPre.getAutoLogin()) {
            String userId = sharedPre.getUserID();
            if (sharedPre.isOpenGesturePwd(userId) && !sharedPre.getGesturePwd(userId).isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("showOther", true);
                ActivityRouter.startActivity(this, "com.fennovel.smarthome.activity.GestureLockActivity", bundle);
            } else {
                ActivityRouter.startActivity(this, MAIN);
            }
            finish();
        } else {
            findViewById(R.id.login_form).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 广告列表保存后交给 AdDownloadService 下载到首页读取的目录
     */
    private void loadAds() {
        T.http().requestBuilder();
        OkHttpUtils.get().url(UrlHelper.getADUrl(Global.isTestEnvironment)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response, int id) {
                PackageModel<ADListBean> model = new Gson().fromJson(response, new TypeToken<PackageModel<ADListBean>>() {
                }.getType());
                if (model != null && model.code == 0 && model.getResult() != null) {
                    FileSaveUtil.saveObject(LoginActivity.this, model.getResult());
                    Intent intent = new Intent(LoginActivity.this, AdDownloadService.class);
                    intent.putExtra("ADListBean", model.getResult());
                    intent.putExtra("parentPath", Environment.getExternalStorageDirectory().getAbsolutePath() + "/smarthome/ads");
                    startService(intent);
                }
            }
        });
    }

    public void onClick(View v) {
        String account = mAccount_ET.getText().toString().trim();
        String password = mPassword_ET.getText().toString().trim();
        switch (v.getId()) {
            case R.id.login_switch:
                isCodeLogin = !isCodeLogin;
                mPassword_ET.setText("");
                mPassword_ET.setHint(isCodeLogin ? "请输入验证码" : "请输入密码");
                mGetCode_TV.setVisibility(isCodeLogin ? View.VISIBLE : View.GONE);
                mSwitch_TV.setText(isCodeLogin ? "密码登录" : "验证码登录");
                break;
            case R.id.login_get_code:
                if (account.isEmpty()) {
                    showToast("手机号不能为空!");
                } else if (!account.matches("^1[0-9]{10}")) {
                    showToast("手机号格式不对!");
                } else if (mCountdown == 0) {
                    sendCode(account);
                }
                break;
            case R.id.login_submit:
                if (account.isEmpty()) {
                    showToast(isCodeLogin ? "手机号不能为空!" : "账号不能为空!");
                } else if (password.isEmpty()) {
                    showToast(isCodeLogin ? "验证码不能为空!" : "密码不能为空!");
                } else if (isCodeLogin) {
                    phoneLogin(account, password);
                } else {
                    passwordLogin(account, password);
                }
                break;
            case R.id.login_wechat:
                if (!Functions.checkWeiXinInstalled(this)) {
                    showToast("未检测到手机微信客户端!");
                    break;
                }
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "login";
                MainApplication.getInstance().getApi().sendReq(req);
                break;
            case R.id.login_qq:
                mTencent.login(this, "all", new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        try {
                            final String openid = ((JSONObject) response).getString("openid");
                            mTencent.setOpenId(openid);
                            mTencent.setAccessToken(((JSONObject) response).getString("access_token"), ((JSONObject) response).getString("expires_in"));
                            // 昵称与头像随后交给绑定手机号页
                            new com.tencent.connect.UserInfo(getApplicationContext(), mTencent.getQQToken()).getUserInfo(new IUiListener() {
                                @Override
                                public void onComplete(Object o) {
                                    mQqNickName = ((JSONObject) o).optString("nickname");
                                    mQqIconUrl = ((JSONObject) o).optString("figureurl_qq_2");
                                    qqLogin(openid);
                                }

                                @Override
                                public void onError(UiError uiError) {
                                    showToast("QQ登录失败");
                                }

                                @Override
                                public void onCancel() {
                                    showToast("已取消QQ登录");
                                }
                            });
                        } catch (JSONException e) {
                            showToast("QQ登录失败");
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        showToast("QQ登录失败");
                    }

                    @Override
                    public void onCancel() {
                        showToast("已取消QQ登录");
                    }
                });
                break;
        }
    }

    @Request(tag = "loginCode")
    private void sendCode(String phone) {
        Api.getInstance().smsVerification(phone, Global.mDeviceIMEI, "");
    }

    @Response(tag = "loginCode")
    private void sendCodeRes(EventBusModel<PackageModel<String>> entity) {
        if (entity.status == 1 && entity.getModel() != null && entity.getModel().code == 0) {
            showToast("验证码已发送");
            mCountdown = 60;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mGetCode_TV.setText(mCountdown > 0 ? mCountdown + "s" : "获取验证码");
                    if (mCountdown-- > 0) {
                        mHandler.postDelayed(this, 1000);
                    } else {
                        mCountdown = 0;
                    }
                }
            });
        } else {
            loginFailed(entity);
        }
    }

    @Request(tag = "passwordLogin")
    private void passwordLogin(String account, String password) {
        showProgressDialog("登录中,请稍后...");
        Api.getInstance().login(account, password);
    }

    @Response(tag = "passwordLogin")
    private void passwordLoginRes(EventBusModel<PackageModel<UserInfo>> entity) {
        loginResult(entity.status == 1 ? entity.getModel() : null, entity);
    }

    @Request(tag = "phoneLogin")
    private void phoneLogin(String phone, String code) {
        showProgressDialog("登录中,请稍后...");
        Api.getInstance().phoneLogin(phone, code, Global.mDeviceIMEI, "8", "zh");
    }

    @Response(tag = "phoneLogin")
    private void phoneLoginRes(EventBusModel<PackageModel<UserEntity>> entity) {
        loginResult(entity.status == 1 ? entity.getModel() : null, entity);
    }

    @Request(tag = "wxLogin")
    private void wxLogin(String code) {
        showProgressDialog("登录中,请稍后...");
        Api.getInstance().WXLogin(code, Global.mDeviceIMEI, "8", "zh");
        mSocialId = code;
    }

    @Response(tag = "wxLogin")
    private void wxLoginRes(EventBusModel<PackageModel<UserEntity>> entity) {
        socialLoginResult(entity, "userInfo");
    }

    @Request(tag = "qqLogin")
    private void qqLogin(String openid) {
        showProgressDialog("登录中,请稍后...");
        Api.getInstance().QQLogin(openid, Global.mDeviceIMEI, "8", "zh");
        mSocialId = openid;
    }

    /** 微信授权码或 QQ openid：账号未绑定时交给绑定手机号页 */
    private String mSocialId;
    private String mQqNickName;
    private String mQqIconUrl;

    @Response(tag = "qqLogin")
    private void qqLoginRes(EventBusModel<PackageModel<UserEntity>> entity) {
        socialLoginResult(entity, "openid");
    }

    /**
     * 微信、QQ 账号尚未绑定手机时转去绑定手机号
     */
    private void socialLoginResult(EventBusModel<PackageModel<UserEntity>> entity, String key) {
        if (entity.status == 1 && entity.getModel() != null && entity.getModel().code == NOT_BOUND) {
            closeProgressDialog();
            Bundle bundle = new Bundle();
            bundle.putString(key, mSocialId);
            if (key.equals("openid")) {
                bundle.putString("nickName", mQqNickName);
                bundle.putString("iconUrl", mQqIconUrl);
            }
            ActivityRouter.startActivity(this, "com.fennovel.smarthome.activity.BindNumActivity", bundle);
        } else {
            loginResult(entity.status == 1 ? entity.getModel() : null, entity);
        }
    }

    /**
     * 登录成功：保存与绑定手机成功时相同的数据，并保持自动登录，进入主界面
     */
    private void loginResult(PackageModel<? extends UserEntity> model, EventBusModel<?> entity) {
        closeProgressDialog();
        if (model == null || model.code != 0) {
            loginFailed(entity);
            return;
        }
        UserEntity user = model.getResult();
        sharedPre.saveToken(user.getAccessToken());
        sharedPre.saveFirstTime(System.currentTimeMillis());
        sharedPre.saveUserID(user.getUserId());
        sharedPre.saveUserName(user.getUserName());
        sharedPre.saveAccount(mAccount_ET.getText().toString().trim());
        sharedPre.saveHeadIconUrl(user.getIconUrl());
        String deviceCount = user.getHasDevice();
        sharedPre.addDevice(deviceCount != null && !deviceCount.isEmpty() && !deviceCount.equals("0"));
        sharedPre.saveAutoLogin(true);
        ActivityRouter.startActivity(this, MAIN);
        finish();
    }

    private void loginFailed(EventBusModel<?> entity) {
        closeProgressDialog();
        PackageModel<?> model = entity.status == 1 ? (PackageModel<?>) entity.getModel() : null;
        showToast(model == null ? LanguageUtil.getInstance().getString("version_operation_failed") : RetCode.getCodeMsg(this, model.code));
    }

    /**
     * 微信授权的结果（WXEntryActivity 发出）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeChatAuth(EventBusModel model) {
        if ("success".equalsIgnoreCase(model.tag)) {
            wxLogin((String) model.event);
        } else if ("fail".equalsIgnoreCase(model.tag)) {
            showToast("已取消微信登录");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
    }
}
