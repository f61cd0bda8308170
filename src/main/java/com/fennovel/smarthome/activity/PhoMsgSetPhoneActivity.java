/*
 * Lets the user enter a phone number for one of two alert slots, have a verification code sent to
 * it, and confirm that code with the server before the number is handed back. Intent extras pick
 * the slot, the screen title, whether the delete button shows, and whether the first slot's number
 * is loaded for a duplicate check. Each network request goes out through Api, and its result comes
 * back asynchronously to the @Response method with the same tag. A successful send starts the
 * 60-second resend countdown. setPhoneListener must have been called before save or delete can
 * succeed, because both call mPhoneListener directly.
 */
package com.fennovel.smarthome.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.NetUtil;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.regex.Pattern;

/**
 * 设置电话号码
 */

public class PhoMsgSetPhoneActivity extends BaseActivity {
    TextView reqVerifica;//获取验证码
    EditText mPhone;//添加电话
    EditText verificaCode;//验证码
    NavigationView title;

    Button save;
    Button deleteBut;
    /**
     * When true, the save button reads as a replace action and the delete button is shown.
     */
    boolean hasTwoPhone;
    /**
     * Selects which slot is being edited; it is passed back unchanged through
     * PhoneListener.setPhone.
     */
    boolean isFirstPhoneNun;
    /**
     * Only filled when editing the second slot, so the duplicate check in the request-code handler
     * applies only there.
     */
    String phoneNumberOne;
    CountDownTimer countDownTimer;
    /**
     * Static, so it is shared by every instance and must be registered through setPhoneListener
     * before this screen opens.
     */
    static PhoneListener mPhoneListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phomsg_edit_phone);
        title = (NavigationView)findViewById(R.id.phomsg_alarm_type_nav);
        reqVerifica = (TextView)findViewById(R.id.but_req_verifica);
        mPhone = (EditText)findViewById(R.id.edit_phone);
        verificaCode = (EditText)findViewById(R.id.edit_verification_code);
        save = (Button)findViewById(R.id.but_save);
        deleteBut = (Button)findViewById(R.id.but_delete);

        Intent intent = getIntent();
        hasTwoPhone = intent.getBooleanExtra("hasTwoPhone",false);
        if(hasTwoPhone){
            save.setText("更换");
            deleteBut.setVisibility(View.VISIBLE);
        }
        isFirstPhoneNun = intent.getBooleanExtra("isFirstPhone",false);
        if(isFirstPhoneNun){
            title.setTitleText("接收号码1");
        }else {
            title.setTitleText("接收号码2");
            //接收第一个手机号码
            phoneNumberOne = intent.getStringExtra("phoneNumOne");
        }
        //接收当前手机号码
        String intentPhoneNum = intent.getStringExtra("phoneNum");
        // The text watchers are attached further down, so this setText does not fire them; that is
        // why the enabled styling for an existing number is applied by hand here.
        if(intentPhoneNum!=null&&!intentPhoneNum.equals("")){
            mPhone.setText(intentPhoneNum);
            reqVerifica.setTextColor(Color.parseColor("#29b473"));
            mPhone.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.frame_phomsg_phone_num_focus),null,null,null);
            save.setBackground(getResources().getDrawable(R.drawable.frame_common_green_click_effect_shape));
            save.setClickable(true);
            deleteBut.setBackgroundResource(R.drawable.frame_common_red_click_effect_shape);
            deleteBut.setClickable(true);
        }
        reqVerifica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPhone.getText().toString().trim()==null||mPhone.getText().toString().trim().equals("")){
                    showToast("手机号不能为空!");
                }else {
                    // Pattern.matches must match the whole string, so this accepts exactly 11
                    // digits starting with 1: "13800000000" passes, while "1380000000" (10 digits)
                    // or "2380000000" fail.
                    boolean matches = Pattern.matches("^1[0-9]{10}",mPhone.getText().toString().trim());
                    if(!matches){
                        showToast("手机号格式不对!");
                    }else if(phoneNumberOne!=null&&mPhone.getText().toString().trim().equals(phoneNumberOne)){
                        showToast("该手机号已经添加.请重新输入");
                    }else {
                        getVerifica(mPhone.getText().toString().trim());
                    }
                }
            }
        });
        // Save checks only that both fields are non-empty; the number is reported to the listener
        // later, in VerificationCode, and only once the server accepts the code.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPhone.getText().toString().trim()==null||mPhone.getText().toString().trim().equals("")){
                    showToast("手机号不能为空!");
                }else {
                    if(verificaCode.getText().toString().trim()==null||verificaCode.getText().toString().trim().equals("")){
                        showToast("验证码不能为空");
                    }else {
                        checkVerificationCode(mPhone.getText().toString().trim(),verificaCode.getText().toString().trim());
                    }
                }
            }
        });
        deleteBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string for this slot signals removal of its number to the listener.
                mPhoneListener.setPhone("",isFirstPhoneNun);
                finish();
            }
        });

        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString().trim();
                // More than 10 trimmed characters enables save and delete; for example
                // "1380013800" (10 characters) keeps both grey and unclickable. The 11-digit
                // pattern is still enforced only when a code is requested.
                if(code!=null&&code.length()>10){
                    mPhone.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.frame_phomsg_phone_num_focus),null,null,null);
                    save.setBackground(getResources().getDrawable(R.drawable.frame_common_green_click_effect_shape));
                    save.setClickable(true);
                    deleteBut.setBackgroundResource(R.drawable.frame_common_red_click_effect_shape);
                    deleteBut.setClickable(true);
                    reqVerifica.setTextColor(Color.parseColor("#29b473"));
                }else {
                    mPhone.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.frame_phomsg_phone_num_normal),null,null,null);
                    save.setBackground(getResources().getDrawable(R.drawable.frame_common_gray_no_click_corner_shape));
                    save.setClickable(false);
                    deleteBut.setBackgroundResource(R.drawable.frame_common_gray_no_click_corner_shape);
                    deleteBut.setClickable(false);
                    reqVerifica.setTextColor(Color.parseColor("#7d7d7d"));
                }
            }
        });
        verificaCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString().trim();
                // Six or more characters only swaps the icon; it does not gate saving.
                if(code!=null&&code.length()>=6){
                    verificaCode.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.frame_phomsg_verifica_focus),null,null,null);
                }else {
                    verificaCode.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.frame_phomsg_verifica_normal),null,null,null);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the views of a destroyed activity.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 获取手机验证码
     */
    @Request(tag = "pho_msg_verifica")
    private void getVerifica(String phone) {
        // The progress dialog is shown before the connectivity check, so the offline branch has to
        // close it again.
        showProgressDialog("");
        if (!NetUtil.isNetworkAvailable(this)) {
            showToast("未检测到您的网络连接！");
            closeProgressDialog();
            return;
        }
        // The reply is delivered to Verifica through the matching "pho_msg_verifica" tag.
        Api.getInstance().sendVerifica(phone);
    }

    @Response(tag = "pho_msg_verifica")
    private void Verifica(EventBusModel<PackageModel<String>> pModel){
        closeProgressDialog();
        // Result code 0 means the code was sent and starts the resend countdown; any other code is
        // turned into a message by RetCode.
        if (pModel.getModel().code == 0) {
            timer.start();
            showToast("发送验证码成功");
        } else {
            showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
        }
    }


    /**
     * 验证验证码是否正确接口
     */
    @Request(tag = "pho_msg_checkVerificaCode")
    private void checkVerificationCode(String phone,String verificaCode) {
        showProgressDialog("");
        if (!NetUtil.isNetworkAvailable(this)) {
            showToast("未检测到您的网络连接！");
            closeProgressDialog();
            return;
        }
        Api.getInstance().checkVerificaCode(phone,verificaCode);
    }

    @Response(tag = "pho_msg_checkVerificaCode")
    private void VerificationCode(EventBusModel<PackageModel<String>> pModel){
        closeProgressDialog();
        // On success, the trimmed number goes to the listener for the current slot, and the screen
        // closes.
        if (pModel.getModel().code == 0) {
            showToast("保存成功");
            mPhoneListener.setPhone(mPhone.getText().toString().trim(),isFirstPhoneNun);
            finish();
        } else {
            showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
        }
    }

    /**
     * Runs for 60000 ms and ticks every 1000 ms, so the button shows the remaining whole seconds
     * (for example 59s, 58s, and so on) and stays unclickable while the countdown runs.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            reqVerifica.setText(millisUntilFinished / 1000 +"s");
            reqVerifica.setClickable(false);
        }

        public void onFinish() {
            // This uses the untrimmed length, which must be exactly 11, whereas the phone text
            // watcher uses a trimmed length above 10.
            if(mPhone.getText().toString().length()==11){
                reqVerifica.setTextColor(Color.parseColor("#29b473"));
            }else {
                reqVerifica.setTextColor(Color.parseColor("#7d7d7d"));
            }
            reqVerifica.setText("获取验证码");
            reqVerifica.setClickable(true);
        }
    };

    /**
     * Must be called before launching the activity; the value stays in the static field.
     */
    public static void setPhoneListener(PhoneListener phoneListener){
        mPhoneListener = phoneListener;
    }

    /**
     * Receives the confirmed number, or "" after a delete, together with the slot flag.
     */
    public interface PhoneListener{
        void setPhone(String phone,boolean isFirstPhoneNum);
    }
}
