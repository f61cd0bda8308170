package com.fennovel.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.along.zxinglibrary.zxing.activity.CaptureActivity;
import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.HashMap;

/**
 * 添加设备：输入或扫描设备的 IMEI，绑定到当前账户；成功后回到首页（首页回到前台时重新取列表）
 */
public class DeviceAddActivity extends BaseActivity {
    private static final int SCANNIN_GREQUEST_CODE = 1;
    private EditText mImeiEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add);
        mImeiEt = (EditText) findViewById(R.id.device_add_imei);
        mImeiEt.setText(getIntent().getStringExtra("IMEI"));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_add_scan:
                Intent intent = new Intent(this, CaptureActivity.class);
                HashMap<String, String> textMap = new HashMap<>();
                textMap.put("zxing_photo", "相册");
                textMap.put("zxing_hint_scan", "扫一扫");
                textMap.put("zxing_hint_scanning", "正在扫描...");
                textMap.put("zxing_hint_scan_fail", "未能识别该二维码！");
                textMap.put("zxing_hint_select_picture", "选择二维码/条形码图片");
                textMap.put("zxing_hint_scan_window", "将设备上的二维码放入框内扫描");
                intent.putExtra("textmap", textMap);
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                break;
            case R.id.device_add_submit:
                bindDevice(mImeiEt.getText().toString().trim());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCANNIN_GREQUEST_CODE && resultCode == RESULT_OK) {
            mImeiEt.setText(data.getStringExtra("result"));
        }
    }

    @Request(tag = "add")
    private void bindDevice(String imei) {
        showProgressDialog("");
        Api.getInstance().bindDevice(imei);
    }

    @Response(tag = "add")
    private void bindDeviceRes(EventBusModel<PackageModel<String>> busModel) {
        closeProgressDialog();
        if (busModel.status != 1) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else if (busModel.getModel().code == 0) {
            SharedPre.getInstance(this).addDevice(true);
            finish();
        } else {
            showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
        }
    }
}
