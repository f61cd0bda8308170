/*
 * Edits a single device field, either the name or the terminal phone number, chosen by the
 * mirror_flag extra (23 or 33) and saved to the server with the imei and id_key passed in. save()
 * validates the text and sends a tagged edit request. On success, the response hands the current
 * text back as modify_result with RESULT_OK, which the calling screen puts into its views. A text
 * watcher swaps the clear button's icon between its filled and empty states, and tapping that
 * button clears the field.
 */
package com.fennovel.smarthome.tachograph.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.tachograph.R;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

public class TachographEditActivity extends BaseActivity implements View.OnClickListener {
    private String imeiString = "";
    /**
     * 23 edits the name and 33 the terminal number. The default of -1 matches neither, so the
     * title stays unchanged and save() does nothing for non-empty text.
     */
    private int mKnapsack_flag;
    private EditText metContent;
    private ImageButton mContentDelete;
    private NavigationView mNavigationView;
    private String idString = "";
    private Api mApiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tachograph_activity_edit);
        metContent = (EditText) findViewById(R.id.et_modify_content);
        mContentDelete = (ImageButton) findViewById(R.id.delete_image_button);
        mNavigationView = (NavigationView) findViewById(R.id.nav_bar);
        imeiString = getIntent().getStringExtra("imei");
        mKnapsack_flag = getIntent().getIntExtra("mirror_flag", -1);
        idString = getIntent().getStringExtra("id_key");
        metContent.addTextChangedListener(mTextWatcher);
        mApiService = Api.getInstance();
        mContentDelete.setOnClickListener(this);
        initEtContent();
    }

    private void initEtContent() {
        if (mKnapsack_flag == 23) {
            String vDeviceName = getIntent().getStringExtra("deviceName");
            metContent.setText(vDeviceName);
            // Puts the cursor at the end of the preset text.
            metContent.setSelection(vDeviceName.length());
            mNavigationView.setTitleText("设备名称");
            // Limits the name to 30 characters and warns once the limit is reached
            metContent.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(30) {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                            // The check reads the field before the edit is applied, so the toast
                            // fires whenever an edit is attempted on 30-character text. The parent
                            // filter still trims the input: typing one more character at 30 leaves
                            // 30-(30-0)=0 room, so the character is dropped.
                            Editable text = metContent.getText();
                            if (text.length() == 30) {
                                showToast("设备昵称不能超过30个字符!");
                            }
                            return super.filter(source, start, end, dest, dstart, dend);
                        }
                    }});
        } else if (mKnapsack_flag == 33) {
            String terminalNum = getIntent().getStringExtra("terminalNum");
            metContent.setText(terminalNum);
            metContent.setSelection(terminalNum.length());
            mNavigationView.setTitleText("终端手机号码");
        }
    }


    public void save(View pView) {
        String etContent = metContent.getText().toString();
        // Empty text is rejected for both fields. The input filter already caps the name at 30,
        // but the phone number has no filter and is checked here: 21 characters are refused, while
        // 20 are sent.
        if (etContent.isEmpty()) {
            showToast("请输入修改内容!");
        } else if (mKnapsack_flag == 23) {
            saveKnapsackInfo("name", etContent);
        } else if (mKnapsack_flag == 33) {
            if(etContent.length() > 20){
                showToast("终端手机号码长度不应超过20字符");
            }else {
                saveKnapsackInfo("phone", etContent);
            }
        }
    }

    @Request(tag = "saveKnapsackInfo")
    public void saveKnapsackInfo(String key, String value) {
        showProgressDialog("数据提交中,请稍后");
        // The key, "name" or "phone", names the field to change. The response arrives at
        // onKnapsackInfoSaveResult under the same tag.
        mApiService.editerDevice(imeiString, key, value, idString);
    }

    @Response(tag = "saveKnapsackInfo")
    public void onKnapsackInfoSaveResult(EventBusModel<PackageModel<String>> pModel) {
        if (pModel.status != 1) {
            closeProgressDialog();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else {
            int vCode = pModel.getModel().code;
            if (vCode == 0) {
                closeProgressDialog();
                showToast(pModel.getModel().message);
                Intent intent = new Intent();
                // The returned value is the field's text at response time, not a server copy, so
                // the caller shows what is in the field when the save succeeds.
                String etResultString = metContent.getText().toString();
                intent.putExtra("modify_result", etResultString);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // The progress dialog is closed on a nonzero code in this branch.
                closeProgressDialog();
                showToast(RetCode.getCodeMsg(TachographEditActivity.this, pModel.getModel().code));
            }
        }
    }


    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A non-empty field shows the red delete icon and an empty one the plain icon.
            if (s != null && !s.toString().isEmpty()) {
                mContentDelete.setImageResource(R.drawable.frame_delete_red_icon);
            } else {
                mContentDelete.setImageResource(R.drawable.frame_delete_icon);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onClick(View v) {
        Log.e("tachograph"," ================== ");
        // Clearing the editable also fires the text watcher, which switches the button back to the
        // plain icon.
        if(metContent.getText() != null){
            metContent.getText().clear();
        }


    }
}
