/*
 * Verifies the user with an SMS code before the gesture lock can be set again. The phone field
 * shows the saved account and is disabled, and the code request is keyed by the device UUID, not
 * by a typed number. When the server answers the send request with code 0, a countdown starts on
 * the send view. A correct code (0) opens SetGestureLockActivity and closes this screen, while
 * 11004 shows a wrong-code toast.
 */
package com.fennovel.smarthome.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.smarthome.MainApplication;
import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

public class ForgetActivity extends BaseActivity {
    // 手机号输入 不可编辑的！
    private EditText mPhoneEt;
    // 获取验证码
    private TextView mSendTv;
    // 验证码
    private EditText mCodeEt;
    private SharedPre mShare;
    private String mClientId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        mClientId = MainApplication.getInstance().getDeviceUUID();
        mShare = SharedPre.getInstance(this);
        mPhoneEt = (EditText) findViewById(R.id.account_phone);
        mPhoneEt.setText(mShare.getAccount());
        mPhoneEt.setEnabled(false);
        mCodeEt = (EditText) findViewById(R.id.code_tv);
        mSendTv = (TextView) findViewById(R.id.get_verlicode);
    }

    public void onClick(View pView) {
        switch (pView.getId()) {
            case R.id.get_verlicode:
                // 发送验证码 到用户的手机
                sendCode();
                // The progress dialog is shown once the request has been started, and resSend
                // closes it.
                showProgressDialog("请稍后...");
                break;
            case R.id.next_bt:
                //  点击的是next
                yanZheng();
                break;
        }
    }

    @Request(tag = "send")
    private void sendCode() {
        Api.getInstance().sendForgetCode(mClientId);
    }

    @Response(tag = "send")
    private void resSend(EventBusModel<PackageModel<String>> pEventBusModel) {
        closeProgressDialog();
        // Only code 0 starts the countdown; any other code just closes the dialog.
        if (pEventBusModel.getModel().code == 0) {
            timer.start();
        }
    }

    @Request(tag = "yan")
    private void yanZheng() {
        Api.getInstance().yanZheng(mCodeEt.getText().toString(), mClientId);
    }

    @Response(tag = "yan")
    private void resYanZheng(EventBusModel<PackageModel<String>> pEventBusModel) {
        // Any code other than 0 or 11004 leaves the screen as it is.
        if (pEventBusModel.getModel().code == 0) {
            startActivity(SetGestureLockActivity.class);
            finish();
        } else if(pEventBusModel.getModel().code ==11004){
            showToast("验证码错误");
        }
    }

    CountDownTimer timer = new CountDownTimer(60900, 1000) {
        @Override
        public void onTick(long pL) {
            // pL is the remaining milliseconds, shown as whole seconds by integer division.
            mSendTv.setText(pL / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Resets the label, enables the send view and recolors it so that a new code can be
            // requested.
            mSendTv.setText("获取验证码");
            mSendTv.setEnabled(true);
            mSendTv.setTextColor(Color.parseColor("#29b473"));
        }
    };
}
