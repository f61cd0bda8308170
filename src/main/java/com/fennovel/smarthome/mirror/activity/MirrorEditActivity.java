package com.fennovel.smarthome.mirror.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.mirror.R;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

/**
 * Renames a device; on success it returns the new name to the caller as "modify_result".
 */
public class MirrorEditActivity extends BaseActivity implements View.OnClickListener {

    private EditText metContent;
    private ImageButton mContentDelete;
    private Api mApiService;
    private String imeiString = "",idString = "";

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button is shown plain while the field is empty and red once it has text.
            if (s == null || s.toString().isEmpty()) {
                mContentDelete.setImageResource(R.drawable.frame_delete_icon);
            } else {
                mContentDelete.setImageResource(R.drawable.frame_delete_red_icon);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mirror_activity_mirror_edit);
        metContent = (EditText) findViewById(R.id.et_modify_content);
        mContentDelete = (ImageButton) findViewById(R.id.delete_image_button);
        String vDeviceName = getIntent().getStringExtra("deviceName");
        imeiString = getIntent().getStringExtra("imei");
        idString = getIntent().getStringExtra("id_key");
        metContent.addTextChangedListener(mTextWatcher);
        // 限制昵称长度
        metContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Checks the text before the edit is applied, so the warning shows on each key
                // press after 30 characters are reached; the parent filter still cuts input to 30.
                Editable text = metContent.getText();
                if (text.length() == 30) {
                    showToast("设备昵称不能超过30个字符!");
                }
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});
        metContent.setText(vDeviceName);
        // Puts the cursor at the end; a missing "deviceName" extra makes length() throw.
        metContent.setSelection(vDeviceName.length());
        mContentDelete.setOnClickListener(this);
        mApiService = Api.getInstance();
    }

    public void save(View pView) {
        String etContent = metContent.getText().toString();
        if (etContent.isEmpty()) {
            showToast("请输入修改内容!");
        } else if (etContent.length() > 50) {
            showToast("长度不应超过50字符");
        } else {
            saveMirrorDeviceInfo("name", etContent);
        }
    }

    /**
     * 保存设备修改信息
     *
     * @param pName      type
     * @param pEtContent 修改内容
     */
    @Request(tag = "saveMirrorDeviceInfo")
    public void saveMirrorDeviceInfo(String pName, String pEtContent) {
        showProgressDialog("数据提交中,请稍后");
        // "name" selects the field to change; the record id from the details screen goes with the
        // IMEI.
        mApiService.editerDevice(imeiString, pName, pEtContent, idString);
    }

    @Response(tag = "saveMirrorDeviceInfo")
    public void onMirrorDeviceInfoSaveResult(EventBusModel<PackageModel<String>> pModel) {
        if (pModel.status != 1) {
            this.closeProgressDialog();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else {
            int vCode = pModel.getModel().code;
            if (vCode == 0) {
                this.closeProgressDialog();
                showToast(pModel.getModel().message);
                Intent intent = new Intent();
                String etResultString = metContent.getText().toString();
                intent.putExtra("modify_result", etResultString);
                this.setResult(RESULT_OK, intent);
                // The result is read again from the field, which holds the value that was sent
                // unless it was edited while the request was pending.
                this.finish();
            } else {
                // The progress dialog is closed on this path too.
                this.closeProgressDialog();
                showToast(pModel.getModel().message);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 一键清除名称
        metContent.getText().clear();
    }
}
