/*
 * Edits one text field of a tracked device and submits it to the server. The intent's
 * "tuqiang_flag" selects the field. initEtContent fills the box, the title and the input rules
 * from the matching extra. save checks the length and calls saveKnapsackInfo with that field's
 * server key. onInfoSaveResult carries the same tag; it closes the progress dialog and, on
 * success, hands the new text back to the caller. A text watcher keeps the clear button's icon in
 * step with the box, and the clear button empties it.
 */
package com.fennovel.smarthome.tuqiang.activity;

import android.app.Activity;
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
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.tuqiang.R;
import com.lanreto.frame.T;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

public class TuqiangEditActivity extends BaseActivity implements View.OnClickListener {
    // View components
    private EditText metContent;
    /**
     * Clear button; it shows the red icon while the box holds text and the plain icon when it is
     * empty.
     */
    private ImageButton mContentDelete;
    private NavigationView mNavigationView;
    // Data models
    private Api mApiService;
    /**
     * Device imei and record id, sent unchanged with every edit request; a missing extra leaves
     * them null after onCreate.
     */
    private String imeiString = "", idString = "";
    /**
     * Field selector read from the intent. An absent extra gives -1, which matches no branch: the
     * box stays empty and save never sends anything.
     */
    private int mKnapsack_flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setup components
        setContentView(R.layout.tuqiang_activity_edit);
        metContent = findViewById(R.id.et_modify_content);
        mContentDelete = findViewById(R.id.delete_image_button);
        mNavigationView = findViewById(R.id.nav_bar);
        // get view fill data
        imeiString = getIntent().getStringExtra("imei");
        mKnapsack_flag = getIntent().getIntExtra("tuqiang_flag", -1);
        idString = getIntent().getStringExtra("id_key");
        // The watcher is attached before initEtContent calls setText, so the clear icon already
        // matches the prefilled text.
        metContent.addTextChangedListener(mTextWatcher);
        mApiService = Api.getInstance();
        mContentDelete.setOnClickListener(this);
        initEtContent();
    }

    // initialize edit text content
    private void initEtContent() {
        String vDeviceName, terminalNum;

        // Flags 23, 33, 38, 39 and 49 read the extras "deviceName", "terminalNum", "driverName",
        // "vehicleNumber" and "phone", and set the matching title.
        if (mKnapsack_flag == 23) {
            vDeviceName = getIntent().getStringExtra("deviceName");
            metContent.setText(vDeviceName);
            // Puts the cursor after the prefilled name; a null extra shows an empty box and the
            // cursor falls back to 0.
            metContent.setSelection(vDeviceName == null ? 0 : vDeviceName.length());
            mNavigationView.setTitleText("设备名称");

            // LengthFilter(30) cuts off anything past 30 characters. The override only adds a
            // warning toast when the box already holds exactly 30 characters and more input
            // arrives.
            metContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30) {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    Editable editText = metContent.getText();
                    if (editText.length() == 30) {
                        showToast("设备昵称不能超过30个字符!");
                    }
                    return super.filter(source, start, end, dest, dstart, dend);
                }
            }});

        } else if (mKnapsack_flag == 33) {
            terminalNum = getIntent().getStringExtra("terminalNum");
            metContent.setText(terminalNum);
            metContent.setSelection(terminalNum != null ? terminalNum.length() : 0);
            mNavigationView.setTitleText("终端手机号码");

        } else if (mKnapsack_flag == 38) {
            terminalNum = getIntent().getStringExtra("driverName");
            metContent.setText(terminalNum);
            metContent.setSelection(terminalNum != null ? terminalNum.length() : 0);
            mNavigationView.setTitleText("司机名称");

        } else if (mKnapsack_flag == 39) {
            terminalNum = getIntent().getStringExtra("vehicleNumber");
            metContent.setText(terminalNum);
            metContent.setSelection(terminalNum != null ? terminalNum.length() : 0);
            mNavigationView.setTitleText("车牌号");

        } else if (mKnapsack_flag == 49) {
            terminalNum = getIntent().getStringExtra("phone");
            // 2 is InputType.TYPE_CLASS_NUMBER, so the keyboard offers digits for the contact
            // phone.
            metContent.setInputType(2);
            metContent.setText(terminalNum);
            metContent.setSelection(terminalNum != null ? terminalNum.length() : 0);
            mNavigationView.setTitleText("联系电话");
        }
    }

    // save
    public void save(View pView) {

        String etContent = metContent.getText().toString();

        // if edittext is empty
        if (etContent.isEmpty()) {
            showToast("请输入修改内容!");
            return;
        }

        // Each flag has its own limit and server key: 23 "name" up to 30, 33 "sim" up to 20, 38
        // "driverName" up to 20, 39 "vehicleNumber" up to 50, 49 "phone" up to 20. Over the limit,
        // only a toast is shown and no request is made.
        if (mKnapsack_flag == 23) {
            if (etContent.length() > 30) {
                showToast("长度不应超过30字符");
            } else {
                saveKnapsackInfo("name", etContent);
            }

        } else if (mKnapsack_flag == 33) {
            if (etContent.length() > 20) {
                showToast("长度不应超过20字符");
            } else {
                // The terminal's number is the device's "sim"; flag 49's contact phone is "phone".
                saveKnapsackInfo("sim", etContent);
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

    // switches the delete icon depending on whether there is content
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any change that leaves the box empty switches to the plain icon; a single character
            // switches to the red one.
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

    // save request
    @Request(tag = "saveKnapsackInfo")
    public void saveKnapsackInfo(String key, String value) {
        // Shares the tag "saveKnapsackInfo" with onInfoSaveResult. The dialog stays up until that
        // method closes it, which it does on each of its branches.
        showProgressDialog("数据提交中,请稍后");
        mApiService.editerDevice(imeiString, key, value, idString);
    }

    // save response
    @Response(tag = "saveKnapsackInfo")
    public void onInfoSaveResult(EventBusModel<PackageModel<String>> pModel) {

        // A status other than 1 means no usable reply. Otherwise the body's code decides: 0 is
        // success.
        if (pModel.status != 1) {
            closeProgressDialog();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else {
            int vCode = pModel.getModel().code;
            if (vCode == 0) {
                closeProgressDialog();
                //关闭当前页面
                showToast(pModel.getModel().message);
                Intent intent = new Intent();
                // The result is the box's current text. It is returned as "modify_result" and also
                // posted under "editTitle" before the page finishes with RESULT_OK.
                String etResultString = metContent.getText().toString();
                intent.putExtra("modify_result", etResultString);
                T.evenbus().post("editTitle", etResultString);
                setResult(Activity.RESULT_OK, intent);
                this.finish();
            } else {
                closeProgressDialog();
                // Any nonzero code is turned into a message by RetCode.
                showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
            }
        }
    }

    // content clear
    @Override
    public void onClick(View v) {
        // Clearing fires the watcher, which switches the button back to the plain delete icon.
        if (metContent.getText() != null) {
            metContent.getText().clear();
        }

    }
}
