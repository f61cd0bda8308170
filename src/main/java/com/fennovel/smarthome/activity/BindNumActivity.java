/*
 * Binds a phone number to a QQ or WeChat sign-in so the user can reach the main screen. The
 * previous screen passes the openid, nickname, icon URL and WeChat user info as extras. A text
 * watcher makes the next button clickable only for 11-character input, and onClick drives a
 * two-step form: the first valid press reveals the code row and locks the phone field, and the
 * second press submits. Each @Request method starts an Api call, and the @Response method with the
 * same tag handles its result, saving the session into SharedPre on success. A successful code
 * request starts a 60-second countdown on the get-code view.
 */
package com.fennovel.smarthome.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.smarthome.MainApplication;
import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.UserEntity;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.ContainsEmojiEditText;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

/**
 * QQ/微信绑定手机界面
 */
public class BindNumActivity extends BaseActivity {
    //标题
    private NavigationView mNavigationBar;
    //手机号
    private ContainsEmojiEditText mPhone_CEET;
    //验证码
    private ContainsEmojiEditText mVerlicode_CEET;
    //验证码布局
    private LinearLayout mCode_LL;
    //验证码图标
    private ImageView mCode_img;
    //手机号图标
    private ImageView mPhone_img;
    //获取验证码
    private TextView mGetCode_TV;
    //下一步
    private Button mNext_BT;
    //ShardPrederences
    private SharedPre sharedPre;
    //openid
    private String mOpenid;
    //nickName
    private String mNickName;
    //iconUrl
    private String mIconUrl;
    //微信用户信息
    private String mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_num);
        initData();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        sharedPre = SharedPre.getInstance(this);
        //接收上个界面的参数
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras; a non-empty userInfo here later selects the
        // WeChat path over the QQ one.
        mOpenid = extras.getString("openid");
        mNickName = extras.getString("nickName");
        mIconUrl = extras.getString("iconUrl");
        mUserInfo = extras.getString("userInfo");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mNavigationBar = (NavigationView) findViewById(R.id.nav_bar);
        mPhone_CEET = (ContainsEmojiEditText) findViewById(R.id.user_bind_phone);
        mVerlicode_CEET = (ContainsEmojiEditText) findViewById(R.id.user_bind_code);
        mCode_LL = (LinearLayout) findViewById(R.id.code_ll);
        mCode_img = (ImageView) findViewById(R.id.code_icon);
        mPhone_img = (ImageView) findViewById(R.id.phone_icon);
        mGetCode_TV = (TextView) findViewById(R.id.user_get_verlicode);
        mNext_BT = (Button) findViewById(R.id.user_bind_next);
        // The code row and its icon start hidden, and onClick uses their visibility to tell the
        // first press of next from the second.
        mCode_LL.setVisibility(View.GONE);
        mCode_img.setVisibility(View.GONE);

        //根据输入的手机号码改变注册按钮的颜色
        mPhone_CEET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = editable.toString().trim();
                // Only the trimmed length is checked here; onClick checks the digit format again
                // before anything is sent. While the button is not clickable, presses on it do not
                // reach onClick.
                if (phone.length() == 11) {
                    mNext_BT.setClickable(true);
                    mNext_BT.setBackground(BindNumActivity.this.getResources().getDrawable(R.drawable.frame_common_button_click_green_corner_selector));
                    mPhone_img.setImageDrawable(BindNumActivity.this.getResources().getDrawable(R.drawable.frame_phomsg_phone_num_focus));
                } else {
                    mNext_BT.setClickable(false);
                    mNext_BT.setBackground(BindNumActivity.this.getResources().getDrawable(R.drawable.frame_common_button_gray_shape));
                    mPhone_img.setImageDrawable(BindNumActivity.this.getResources().getDrawable(R.drawable.frame_phomsg_phone_num_normal));
                }
            }
        });
    }

    /**
     * Both branches validate with matches, which must cover the whole string: 10000000000 passes
     * (a 1 followed by ten digits), while a 10- or 12-digit number, or one starting with 2, fails.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_get_verlicode:
                //发送验证码
                final String phone = mPhone_CEET.getText().toString().trim();
                if (phone.isEmpty()) {
                    showToast("手机号不能为空!");
                } else if (!phone.matches("^1[0-9]{10}")) {
                    showToast("手机号格式不对!");
                } else {
                    //发送验证码
                    sendCode(phone);
                }
                break;
            case R.id.user_bind_next:
                final String vPhone = mPhone_CEET.getText().toString().trim();
                if (vPhone.isEmpty()) {
                    showToast("手机号不能为空!");
                } else if (!vPhone.matches("^1[0-9]{10}")) {
                    showToast("手机号格式不对!");
                } else if (mCode_LL.getVisibility() == View.GONE) {
                    mCode_LL.setVisibility(View.VISIBLE);
                    mCode_img.setVisibility(View.VISIBLE);
                    mPhone_CEET.setEnabled(false);
                } else {
                    final String vCode = mVerlicode_CEET.getText().toString().trim();
                    if (vCode == null || vCode.isEmpty()) {
                        showToast("验证码不能为空!");
                    } else {
                        // A non-empty WeChat user info extra selects the WeChat binding; otherwise
                        // the openid, nickname and icon URL go to the QQ binding.
                        if (mUserInfo != null && !mUserInfo.isEmpty()) {
                            //验证验证码
                            submitValiCodeWX(vPhone, vCode);
                        } else {
                            //验证验证码
                            submitValiCodeQQ(vPhone, vCode);
                        }
                    }
                }
                break;
        }
    }


    @Request(tag = "ValiCodeQQ")
    private void submitValiCodeQQ(String vPhone, String vCode) {
        showProgressDialog("绑定中,请稍后...");
        // The device IMEI comes from Global, and the trailing "8" and "zh" arguments are the same
        // for both the QQ and WeChat requests.
        Api.getInstance().QQBindPhone(vPhone, Global.mDeviceIMEI, vCode, mOpenid, mNickName, mIconUrl, "8", "zh");
    }

    @Response(tag = "ValiCodeQQ")
    private void valiCodeQQRes(EventBusModel<PackageModel<UserEntity>> entity) {
        //关闭加载界面
        closeProgressDialog();
        // status 1 means the request came back; code 0 is then the server's success, and any other
        // code is turned into a message by RetCode.
        if (entity.status == 1) {
            if (entity.getModel().code == 0) {
                //保存数据
                sharedPre.saveToken(entity.getModel().getResult().getAccessToken());
                sharedPre.saveFirstTime(System.currentTimeMillis());
                sharedPre.saveUserID(entity.getModel().getResult().getUserId());
                sharedPre.saveUserName(entity.getModel().getResult().getUserName());
                // The saved account is read from the phone field at response time; that field was
                // disabled after step one, so it still holds the bound number.
                sharedPre.saveAccount(mPhone_CEET.getText().toString().trim());
                sharedPre.saveHeadIconUrl(entity.getModel().getResult().getIconUrl());

                String deviceCount = entity.getModel().getResult().getHasDevice();
                // hasDevice is a string count: null, empty or "0" records no devices, and any
                // other value, such as "2", records that the user has devices.
                if (deviceCount != null && !deviceCount.isEmpty() && !deviceCount.equals("0")) {
                    sharedPre.addDevice(true);
                } else {
                    sharedPre.addDevice(false);
                }

                //跳转到主界面
                startActivity(MainActivity.class);
                finish();
            } else {
                //获取错误信息
                showToast(RetCode.getCodeMsg(this, entity.getModel().code));

            }
        } else {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }

    @Request(tag = "ValiCodeWX")
    private void submitValiCodeWX(String vPhone, String vCode) {
        showProgressDialog("绑定中,请稍后...");
        Api.getInstance().WXBindPhone(vPhone, Global.mDeviceIMEI, vCode, mUserInfo, "8", "zh");
    }

    @Response(tag = "ValiCodeWX")
    private void valiCodeWXRes(EventBusModel<PackageModel<UserEntity>> entity) {
        //关闭加载界面
        closeProgressDialog();
        // This mirrors the QQ response; both must be kept in step if the saved session fields
        // change.
        if (entity.status == 1) {
            if (entity.getModel().code == 0) {
                //保存数据
                sharedPre.saveToken(entity.getModel().getResult().getAccessToken());
                sharedPre.saveFirstTime(System.currentTimeMillis());
                sharedPre.saveUserID(entity.getModel().getResult().getUserId());
                sharedPre.saveUserName(entity.getModel().getResult().getUserName());
                sharedPre.saveAccount(mPhone_CEET.getText().toString().trim());
                sharedPre.saveHeadIconUrl(entity.getModel().getResult().getIconUrl());

                String deviceCount = entity.getModel().getResult().getHasDevice();
                if (deviceCount != null && !deviceCount.isEmpty() && !deviceCount.equals("0")) {
                    sharedPre.addDevice(true);
                } else {
                    sharedPre.addDevice(false);
                }

                //跳转到主界面
                startActivity(MainActivity.class);
                finish();
            } else {
                //获取错误信息
                showToast(RetCode.getCodeMsg(this, entity.getModel().code));
            }
        } else {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }

    @Request(tag = "code")
    private void sendCode(String phone) {
        String clientId = MainApplication.getInstance().getDeviceUUID();
        // The SMS request carries the device UUID from MainApplication, not the IMEI used by the
        // bind calls, and its third argument is passed empty.
        Api.getInstance().smsVerification(phone, clientId, "");
    }

    @Response(tag = "code")
    private void sendCodeRes(EventBusModel<PackageModel<String>> entity) {
        closeProgressDialog();
        if (entity.status == 1) {
            if (entity.getModel().code == 0) {
                // The countdown starts only after the server accepts the request, and the get-code
                // view stays disabled until the timer's onFinish enables it again.
                timer.start();
                mGetCode_TV.setEnabled(false);
                showToast("验证码发送成功，请注意查收！");
            } else {
                //获取错误信息
                showToast(RetCode.getCodeMsg(this, entity.getModel().code));
            }
        } else {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }

    /**
     * 验证码获取
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        // onTick receives the remaining milliseconds; integer division drops the fraction, so
        // 59500 shows as "59s".
        @Override
        public void onTick(long l) {
            // 总时间为60秒，间隔是1秒
            mGetCode_TV.setText(l / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables the view that sendCodeRes disabled, allowing
            // another code request.
            mGetCode_TV.setText("获取验证码");
            mGetCode_TV.setEnabled(true);
        }
    };
}
