/*
 * Edits one device field chosen by the tuqiang_flag extra and returns the new value to the caller.
 * onCreate wires the views and the delete-icon watcher, then initEtContent prefills the text,
 * title and input rules for that field. save checks the text length for the field and maps the
 * field to a request key. saveKnapsackInfo sends the value with the imei and id_key extras.
 * onInfoSaveResult, matched to it by tag, hands the text back with RESULT_OK on success.
 */
package com.fennovel.smarthome.control.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fennovel.smarthome.control.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

public class ControlEditActivity extends BaseActivity implements View.OnClickListener {
    private EditText metContent;
    private Api mApiService;
    private String imeiString = "";
    private String idString = "";
    /**
     * Read from the tuqiang_flag extra, with -1 when absent. An unknown value matches no branch in
     * initEtContent or save, so the field stays blank and saving sends nothing.
     */
    private int mKnapsack_flag ;
    private ImageButton mContentDelete;
    private NavigationView mNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.control_activity_edit);
        metContent = findViewById(R.id.et_modify_content);
        mContentDelete = findViewById(R.id.delete_image_button);
        mNavigationView = findViewById(R.id.nav_bar);
        imeiString = getIntent().getStringExtra("imei");
        mKnapsack_flag = getIntent().getIntExtra("tuqiang_flag",-1);
        idString = getIntent().getStringExtra("id_key");
        // The watcher is attached before initEtContent calls setText, so the delete icon already
        // reflects the prefilled text.
        metContent.addTextChangedListener(mTextWatcher);
        mApiService = Api.getInstance();
        mContentDelete.setOnClickListener(this);
        initEtContent();
    }

    /**
     * 初始化当前内容 并结合当前所要修改的内容类型进行标题、输入框类型设置
     */
    private void initEtContent() {
        // Each flag reads its own extra and retitles the bar; flag 38 also reads the devicename
        // extra. The cursor goes to the end, with a 0 fallback because getStringExtra returns null
        // for a missing extra.
        if (mKnapsack_flag == 23) {
            String vDeviceName = getIntent().getStringExtra("devicename");
            metContent.setText(vDeviceName);
            metContent.setSelection(vDeviceName == null ? 0 : vDeviceName.length());
            mNavigationView.setTitleText("设备名称");
            // LengthFilter drops input past 30 characters; the override only adds a warning before
            // deferring to it.
            metContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30) {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    Editable text = metContent.getText();
                    // The toast fires whenever an edit is attempted while the field already holds
                    // 30 characters.
                    if (text.length() == 30) {
                        showToast("设备昵称不能超过30个字符!");
                    }
                    return super.filter(source, start, end, dest, dstart, dend);
                }
            }});

        } else if (mKnapsack_flag == 33) {
            String terminalNum = getIntent().getStringExtra("terminalNum");
            metContent.setText(terminalNum);
            metContent.setSelection(terminalNum != null ? terminalNum.length() : 0);
            mNavigationView.setTitleText("终端手机号码");

        } else if (mKnapsack_flag == 38) {
            String ownerName = getIntent().getStringExtra("devicename");
            metContent.setText(ownerName);
            metContent.setSelection(ownerName != null ? ownerName.length() : 0);
            mNavigationView.setTitleText("车主姓名");

        } else if (mKnapsack_flag == 39) {
            String vehicleNumber = getIntent().getStringExtra("vehicleNumber");
            metContent.setText(vehicleNumber);
            metContent.setSelection(vehicleNumber != null ? vehicleNumber.length() : 0);
            mNavigationView.setTitleText("车牌号");

        } else if (mKnapsack_flag == 49) {
            String phone = getIntent().getStringExtra("phone");
            // Only flag 49 switches the keyboard to digits.
            metContent.setInputType(InputType.TYPE_CLASS_NUMBER);
            metContent.setText(phone);
            metContent.setSelection(phone != null ? phone.length() : 0);
            mNavigationView.setTitleText("联系电话");

        }
    }

    /**
     * 保存信息
     */
    public void save(View pView) {
        String etContent = metContent.getText().toString();
        // Empty text is rejected before any flag check, so no request is ever sent with an empty
        // value.
        if (etContent.isEmpty()) {
            showToast("请输入修改内容!");
            return;
        }
        // Flags map to keys and limits: 23 is name up to 50, 33 is phone up to 20, 38 is
        // driverName up to 20, 39 is vehicleNumber up to 50, and 49 is phone up to 20. For
        // example, flag 39 with 51 characters only shows a toast, while "AB" calls
        // saveKnapsackInfo("vehicleNumber", "AB").
        if (mKnapsack_flag == 23) {

            if (etContent.length() > 50) {
                showToast("长度不应超过50字符");
            } else {
                saveKnapsackInfo("name", etContent);
            }

        } else if (mKnapsack_flag == 33) {

            if (etContent.length() > 20) {
                showToast("长度不应超过20字符");
            } else {
                saveKnapsackInfo("phone", etContent);
            }

        } else if (mKnapsack_flag == 38) {
            if (etContent.length() > 20) {
                showToast("长度不应超过20字符");
            } else {
                saveKnapsackInfo("driverName", etContent);
            }
        } else if (mKnapsack_flag == 39) {
            if (etContent.length() > 50) {
                showToast("长度不应超过50字符");
            } else {
                saveKnapsackInfo("vehicleNumber", etContent);
            }
        } else if (mKnapsack_flag == 49) {

            if (etContent.length() > 20) {
                showToast("长度不应超过20字符");
            } else {
                saveKnapsackInfo("phone", etContent);
            }

        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The delete icon turns red while there is text and reverts when the field is empty,
            // including after onClick clears it.
            if (charSequence != null && !charSequence.toString().isEmpty()) {
                mContentDelete.setImageResource(R.drawable.frame_delete_red_icon);
            } else {
                mContentDelete.setImageResource(R.drawable.frame_delete_icon);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Request(tag = "saveKnapsackInfo")
    public void saveKnapsackInfo(String key,String value) {
        // The dialog opened here is closed in every branch of onInfoSaveResult, which shares the
        // saveKnapsackInfo tag.
        showProgressDialog("数据提交中,请稍后");
        mApiService.editerDevice(imeiString, key,value, idString);
    }

    @Response(tag = "saveKnapsackInfo")
    public void onInfoSaveResult(EventBusModel<PackageModel<String>> pModel) {
        // A status other than 1 is a failed request and shows the version_operation_failed text.
        // Code 0 shows the server message and returns the value. Any other code shows RetCode's
        // message.
        if (pModel.status != 1) {
            closeProgressDialog();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));

        } else {
            int vCode = pModel.getModel().code;
            if (vCode == 0) {
                closeProgressDialog();
                showToast(pModel.getModel().message);

                Intent intent = new Intent();
                // modify_result holds the field's text as it is when the response arrives, not as
                // it was when it was submitted.
                String etResultString = metContent.getText().toString();
                intent.putExtra("modify_result", etResultString);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                closeProgressDialog();
                showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
            }
        }
    }




    @Override
    public void onClick(View view) {
        // Only mContentDelete is given this listener, so any click here clears the field, and the
        // watcher then resets the icon.
        if (metContent.getText() != null){
            metContent.getText().clear();
        }
    }
}
