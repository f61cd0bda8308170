package com.fennovel.smarthome.modes.studentcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

/**
 * 学生卡改名，保存成功后把新名称作为 "modify_result" 带回
 */
public class StudentCardEditActivity extends BaseActivity {

    private EditText metContent;
    private String imeiString, idString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studentcard_activity_edit);
        metContent = (EditText) findViewById(R.id.et_modify_content);
        imeiString = getIntent().getStringExtra("imei");
        idString = getIntent().getStringExtra("id_key");
        metContent.setText(getIntent().getStringExtra("deviceName"));
        findViewById(R.id.delete_image_button).setOnClickListener(v -> metContent.getText().clear());
    }

    public void save(View pView) {
        String etContent = metContent.getText().toString();
        if (etContent.isEmpty()) {
            showToast("请输入修改内容!");
        } else {
            saveStudentCardInfo("name", etContent);
        }
    }

    @Request(tag = "saveStudentCardInfo")
    public void saveStudentCardInfo(String key, String value) {
        showProgressDialog("数据提交中,请稍后");
        Api.getInstance().editerDevice(imeiString, key, value, idString);
    }

    @Response(tag = "saveStudentCardInfo")
    public void onStudentCardInfoSaveResult(EventBusModel<PackageModel<String>> pModel) {
        closeProgressDialog();
        if (pModel.status != 1) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else if (pModel.getModel().code == 0) {
            showToast(pModel.getModel().message);
            setResult(RESULT_OK, new Intent().putExtra("modify_result", metContent.getText().toString()));
            finish();
        } else {
            showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
        }
    }
}
