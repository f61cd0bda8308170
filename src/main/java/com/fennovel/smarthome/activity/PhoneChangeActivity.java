/*
 * Runs a multi-step phone number change. The user first confirms the saved account number and
 * proves they own it with an SMS code. They then enter a new number, receive a code for it and
 * bind it, after which the session is cleared and the login screen opened. onClick drives every
 * step from the same two buttons; the visibility of mChangePhone_RL and mCode_LL, plus the
 * isNewPhone flag, decide which step a tap belongs to. Each server call is a @Request method whose
 * result arrives in the @Response method with the same tag, and that handler moves the UI on.
 */
package com.fennovel.smarthome.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.smarthome.MainApplication;
import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.ContainsEmojiEditText;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

public class PhoneChangeActivity extends BaseActivity {

    private TextView mPhone_TV;
    private ImageView mPhone_img;
    private TextView mGetCode_TV;
    private RelativeLayout mChangePhone_RL;
    private ContainsEmojiEditText mPhone_CEET;
    private ContainsEmojiEditText mVerlicode_CEET;
    private NavigationView mNavigationBar;
    /**
     * Starts as the stored account number. Every Next tap after the first overwrites it with the
     * trimmed field text, so after the switch it holds the new number that phoneAndUserBindRes
     * saves.
     */
    private String mPhone = "";
    private Button mNext_BT;
    private SharedPre sharedPre;
    private LinearLayout mCode_LL;
    private ImageView mCode_img;
    /**
     * False while the original number is being verified. It is set true only after the old
     * number's code is accepted, which sends later code requests to sendCode and later code
     * submissions to phoneAndUserBind.
     */
    private boolean isNewPhone = false;
    /**
     * Sixty-second resend cooldown that ticks once per second; the code button is disabled when
     * the timer starts and re-enabled in onFinish.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left by integer division, e.g. 45000 ms remaining displays
            // "45s".
            mGetCode_TV.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            mGetCode_TV.setText("获取验证码");
            mGetCode_TV.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_change);
        sharedPre = SharedPre.getInstance(PhoneChangeActivity.this);
        // The saved account number is the original phone that must be verified before any change.
        mPhone=sharedPre.getAccount();
        initView();
    }

    private void initView() {
        mNavigationBar = (NavigationView) findViewById(R.id.nav_bar);
        mPhone_CEET = (ContainsEmojiEditText) findViewById(R.id.user_bind_phone);
        mVerlicode_CEET = (ContainsEmojiEditText) findViewById(R.id.user_bind_code);
        mCode_LL = (LinearLayout) findViewById(R.id.code_ll);
        mCode_img = (ImageView) findViewById(R.id.code_icon);
        mPhone_img = (ImageView) findViewById(R.id.phone_icon);
        mGetCode_TV = (TextView) findViewById(R.id.user_get_verlicode);
        mNext_BT = (Button) findViewById(R.id.user_bind_next);
        mPhone_TV = (TextView) findViewById(R.id.current_phone_tv);
        mChangePhone_RL = (RelativeLayout) findViewById(R.id.change_account_RL);
        mNavigationBar.setTitleText("手机号变更");
        // Html.fromHtml renders the number in green inside the label.
        String str = "当前手机号码为：<font color='#29b473'>" + sharedPre.getAccount() + "</font>";
        mPhone_TV.setText(Html.fromHtml(str));
    }

    /**
     * Enables Next, with the green background and focused icon, only while the trimmed text is
     * exactly 11 characters; any other length makes it gray and unclickable. It is registered on
     * the first Next tap, after the field has been prefilled.
     */
    private void setTextChangeListen() {
        mPhone_CEET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() == 11) {
                    mNext_BT.setClickable(true);
                    mNext_BT.setBackground(getResources().getDrawable(R.drawable.frame_common_button_click_green_corner_selector));
                    mPhone_img.setImageDrawable(getResources().getDrawable(R.drawable.frame_phomsg_phone_num_focus));

                } else {
                    mNext_BT.setClickable(false);
                    mNext_BT.setBackground(getResources().getDrawable(R.drawable.frame_common_button_gray_shape));
                    mPhone_img.setImageDrawable(getResources().getDrawable(R.drawable.frame_phomsg_phone_num_normal));
                }
            }
        });
    }

    /**
     * Dispatches both buttons; the current step is read from view state rather than from a
     * separate counter.
     */
    public void onClick(View view) {
        String phone;
        boolean mMatches;
        switch (view.getId()) {
            case R.id.user_get_verlicode://获取验证码
                phone = mPhone_CEET.getText().toString().trim();
                if (phone.isEmpty()) {
                    showToast("手机号不能为空!");
                    return;
                }
                // matches() requires the whole string to fit, so only 11 digits starting with 1
                // pass, e.g. "13800000000" passes and the 10-digit "1380000000" fails.
                mMatches = phone.matches("^1[0-9]{10}");
                if (!mMatches) {
                    showToast("手机号格式不对!");
                    return;
                }
                // Before verification the code goes to the saved number via
                // getVerificationCodeByPhone; afterwards it goes to the number typed in the field.
                if (isNewPhone) {
                    sendCode(phone);
                } else {
                    getVerificationCodeByPhone();
                }
                break;
            case R.id.user_bind_next://下一步
                // The intro panel is visible only on the first tap, and hiding it moves the flow
                // to the old-number verification step.
                if (mChangePhone_RL.getVisibility() == View.VISIBLE) {
                    mChangePhone_RL.setVisibility(View.GONE);
                    mNavigationBar.setTitleText("验证原手机号");
                    mPhone_CEET.setEnabled(false);
                    // The number is set before the watcher is added, so this setText does not run
                    // the 11-character check.
                    mPhone_CEET.setText(mPhone);
                    mNext_BT.setText("下一步");
                    setTextChangeListen();
                } else {
                    //获取手机号码
                    mPhone = mPhone_CEET.getText().toString().trim();
                    // Reached on every later tap; the number is validated again before any request
                    // is made.
                    if (mPhone.isEmpty()) {
                        showToast("手机号不能为空!");
                        return;
                    }
                    mMatches = mPhone.matches("^1[0-9]{10}");
                    if (!mMatches) {
                        showToast("手机号格式不对!");
                        return;
                    }
                    // While the code row is hidden, the number is first checked with the server,
                    // and checkPhoneAndUserRes reveals the code row on success.
                    if (mCode_LL.getVisibility() == View.GONE) {
                        checkPhoneAndUser(mPhone);
                    } else {
                        String vCode = mVerlicode_CEET.getText().toString().trim();
                        // trim() never returns null, so it is the empty check that stops a blank
                        // code.
                        if (vCode == null || vCode.isEmpty()) {
                            showToast("验证码不能为空!");
                            return;
                        }
                        // The same flag decides whether the code verifies the old number or binds
                        // the new one.
                        if (isNewPhone) {
                            phoneAndUserBind(mPhone, vCode);
                        } else {
                            validationVerificationCode(mPhone, vCode);
                        }
                    }


                }
                break;
        }
    }

    @Request(tag = "checkPhone")
    private void checkPhoneAndUser(String mPhone) {
        Api.getInstance().checkPhoneAndUser(mPhone);
    }

    @Response(tag = "checkPhone")
    private void checkPhoneAndUserRes(EventBusModel<PackageModel<String>> busModel) {
        // Status 1 means the call completed, and model code 0 means the server accepted it.
        // Nonzero codes are turned into messages by RetCode, and any other status shows a generic
        // failure text; the handlers below follow the same pattern.
        if (busModel.status == 1) {
            if (busModel.getModel().code == 0) {
                mCode_LL.setVisibility(View.VISIBLE);
                mCode_img.setVisibility(View.VISIBLE);
            } else {
                showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
            }
        } else {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }

    @Request(tag = "VerificationCode")
    private void validationVerificationCode(String mPhone, String vCode) {
        Api.getInstance().validationVerificationCode(mPhone, vCode);
    }

    @Response(tag = "VerificationCode")
    private void VerificationCodeRes(EventBusModel<PackageModel<String>> busModel) {
        if (busModel.status == 1) {
            if (busModel.getModel().code == 0) {
                // Cancelling stops further ticks, and calling onFinish directly resets the code
                // button at once so the new number can request its own code.
                timer.cancel();
                timer.onFinish();
                isNewPhone = true;
                // Hiding the code row and clearing both fields returns the flow to the
                // number-check step, now for the new number. Next stays gray until the watcher
                // sees 11 characters.
                mCode_LL.setVisibility(View.GONE);
                mCode_img.setVisibility(View.GONE);
                mNavigationBar.setTitleText("新手机号");
                mPhone_CEET.setText("");
                mVerlicode_CEET.setText("");
                mPhone_CEET.setEnabled(true);
                mNext_BT.setClickable(false);
                mNext_BT.setText("下一步");
                mNext_BT.setBackground(getResources().getDrawable(R.drawable.frame_common_button_gray_shape));
            } else {
                showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
            }
        } else {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }

    @Request(tag = "phoneAndUserBind")
    private void phoneAndUserBind(String phone, String vCode) {
        Api.getInstance().phoneAndUserBind(phone, vCode);
    }

    @Response(tag = "phoneAndUserBind")
    private void phoneAndUserBindRes(EventBusModel<PackageModel<String>> busModel) {
        if (busModel.status == 1) {
            if (busModel.getModel().code == 0) {
                // The new number is stored as the account and the token is emptied before logging
                // out, so the next login uses the changed number.
                sharedPre.saveAccount(mPhone);
                sharedPre.saveToken("");
                accountLogout();
                Global.exit();
                startActivity(LoginActivity.class);
            } else {
                showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
            }
        } else {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }

    //登出
    @Request(tag = "LogOut")
    private void accountLogout() {
        // Local user info is blanked before the server logout is sent, so it is cleared even
        // though logoutResult ignores the reply.
        SharedPre.getInstance(this).saveUserInfo("");
        Api.getInstance().accountLogout(Global.mDeviceIMEI);
    }

    @Response(tag = "LogOut")
    private void logoutResult(EventBusModel<PackageModel<String>> busModel) {

    }


    @Request(tag = "CodeByPhone")
    private void getVerificationCodeByPhone() {
        // Sends to mPhone rather than the phone checked in onClick. During this step the two
        // match, because the field is disabled and prefilled with the saved number.
        Api.getInstance().getVerificationCodeByPhone(mPhone);
    }

    @Response(tag = "CodeByPhone")
    private void getVerificationCodeByPhoneRes(EventBusModel<PackageModel<String>> busModel) {
        if (busModel.status == 1) {
            if (busModel.getModel().code == 0) {
                timer.start();
                mGetCode_TV.setEnabled(false);
                showToast("验证码发送成功，请注意查收！");
            } else {
                showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
            }
        } else {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }

    @Request(tag = "sendCode")
    private void sendCode(String phone) {
        // The device UUID is sent as the client id along with the new number, and the third
        // argument is passed empty.
        String clientId = MainApplication.getInstance().getDeviceUUID();
        Api.getInstance().smsVerification(phone, clientId, "");
    }

    @Response(tag = "sendCode")
    private void sendCodeRes(EventBusModel<PackageModel<String>> busModel) {
        closeProgressDialog();
        if (busModel.status == 1) {
            if (busModel.getModel().code == 0) {
                // Besides starting the cooldown, success makes Next clickable, green and
                // relabelled for the final submit, since the code row is now visible and the next
                // tap binds the number.
                timer.start();
                mGetCode_TV.setEnabled(false);
                mNext_BT.setClickable(true);
                mNext_BT.setBackground(getResources().getDrawable(R.drawable.frame_common_button_click_green_corner_selector));
                mNext_BT.setText("完成");
                showToast("验证码发送成功，请注意查收！");
            } else {
                showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
            }
        } else {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }

}
