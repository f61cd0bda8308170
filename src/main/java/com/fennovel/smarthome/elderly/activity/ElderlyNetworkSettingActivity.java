/*
 * Opens the phone's messaging app with a preset command, "GPRSON#" or "GPRSOFF#", addressed to the
 * number from the "phone" extra. This lets the user turn the device's mobile data on or off by
 * SMS. The "deviceType" extra only chooses the description text.
 */
package com.fennovel.smarthome.elderly.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fennovel.smarthome.elderly.R;
import com.fennovel.smarthome.frame.base.BaseActivity;

/**
 * 网络设置
 */
public class ElderlyNetworkSettingActivity extends BaseActivity {

    TextView openNetwork, closeNEtwork;
    TextView tvDes;
    String phone = "";
    String deviceType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elderly_activity_network_setting);
        openNetwork = (TextView) findViewById(R.id.elderly_open_nerwork);
        closeNEtwork = (TextView) findViewById(R.id.elderly_close_nerwork);
        tvDes = (TextView) findViewById(R.id.tvDes);
        Intent intent = getIntent();
        Bundle build = intent.getExtras();
        // Both values are read from the extras bundle; a missing key gives null, which the click
        // handlers treat as no number.
        phone = build.getString("phone");
        deviceType = build.getString("deviceType");
        Log.e("ElderlyNetwork", "phone:" + phone);

        // Only these three device types replace the layout's description text with this
        // instruction list.
        if ("SUBOR".equals(deviceType) || "JM11".equals(deviceType) || "JM11+".equals(deviceType)) {
            tvDes.setText("1.请确保短信接收号码正确（短信接收号码须为设备对应号码）；短信内容平台已指定，不可变更；\n" +
                    "2.开启网络后，对方手机将会耗费流量；\n" +
                    "3.关闭网络后，对方手机处于离线（不影响手机本身使用），您将不能获取相应的定位及关爱服务，请谨慎操作；\n" +
                    "4.由于设备离线原因，需通过短信形式进行指令发送，发送短信费用按照您手机号相应的套餐由运营商收取，请您知悉；\n" +
                    "5.该指令适用于JIMI/SUBOR品牌关爱系列产品。 ");
        }

        openNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty number shows a toast instead of opening the messaging app.
                if (TextUtils.isEmpty(phone)) {
                    showToast("当前设备没有配置终端号码");
                } else {
                    sendSmsWithBody(ElderlyNetworkSettingActivity.this, phone, "GPRSON#");
                }

            }
        });
        closeNEtwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(phone)) {
                    showToast("当前设备没有配置终端号码");
                } else {
                    sendSmsWithBody(ElderlyNetworkSettingActivity.this, phone, "GPRSOFF#");
                }
            }
        });
    }

    /**
     * ACTION_SENDTO with an "smsto:" URI opens a messaging app with the number filled in and the
     * "sms_body" text prefilled. The user still has to send the message.
     */
    public static void sendSmsWithBody(Context context, String number, String body) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:" + number));
        sendIntent.putExtra("sms_body", body);
        context.startActivity(sendIntent);
    }
}
