/*
 * One screen edits a single device field, chosen by the "elderly_flag" extra: 16 is the device
 * name, 18 the terminal phone number, 21 the birthday picked from a date dialog. work() handles
 * the clear button and the save. A save first validates, then calls editDeviceInfo, whose
 * "deviceInfo" request tag pairs with the onSaveResult response handler. When the server returns
 * code 0, the field text goes back to the caller as the "modify_result" extra with RESULT_OK, and
 * the screen finishes.
 */
package com.fennovel.smarthome.elderly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fennovel.smarthome.elderly.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.CalendarHelper;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.frame.views.wheelview.views.DateSelectDialog;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

/**
 * 编辑页面
 */
public class ElderlyEditActivity extends BaseActivity {
    private NavigationView mNavigationView;
    private ImageButton mCleanBar;
    private EditText etContent;
    private Api apiService;
    /**
     * This is -1 when the extra is absent. No field branch then runs, and a save of non-empty text
     * does nothing.
     */
    private int elderlyFlag;
    /**
     * imei and id_key are only passed through to the edit request.
     */
    private String imeiString;
    private String idString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elderly_activity_elderly_edit);
        elderlyFlag = getIntent().getIntExtra("elderly_flag", -1);
        imeiString = getIntent().getStringExtra("imei");
        idString = getIntent().getStringExtra("id_key");
        etContent = (EditText) findViewById(R.id.et_content);
        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        mCleanBar = (ImageButton) findViewById(R.id.delete_content_image);
        initEtContentHint();
        apiService = Api.getInstance();
    }

    /**
     * 根据标识设置EditText
     */
    private void initEtContentHint() {
        mNavigationView.setTitleText("编辑");
        if (elderlyFlag == 16) {
            String deviceName = getIntent().getStringExtra("deviceName");
            etContent.setHint("请输入");
            // The watcher is added before the prefill, so a passed-in name switches the clear icon
            // at once.
            etContent.addTextChangedListener(mTextWatcher);
            if (deviceName != null) {
                etContent.setText(deviceName);
            }
            if (deviceName != null) {
                // This puts the cursor after the prefilled text.
                etContent.setSelection(deviceName.length());
            }
            mNavigationView.getTextTitle().setText("设备名称");
            // setFilters replaces any existing filters. They are installed after setText, so they
            // act only on later edits. The override adds a toast whenever the field already holds
            // 30 chars, then leaves the trimming to the standard length filter.
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30) {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    Editable editable = etContent.getText();
                    if (editable.length() == 30) {
                        showToast("设备昵称不能超过30个字符!");
                    }
                    return super.filter(source, start, end, dest, dstart, dend);
                }
            }});
        } else if (elderlyFlag == 18) {
            String elderlyPhone = getIntent().getStringExtra("elderly_phone");
            // This gives a numeric keyboard. The 20-char limit is checked only on save, in work().
            etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
            etContent.setHint("请输入");
            etContent.addTextChangedListener(mTextWatcher);
            if (elderlyPhone != null) {
                etContent.setText(elderlyPhone);
            }
            if (elderlyPhone != null) {
                etContent.setSelection(elderlyPhone.length());
            }
            mNavigationView.getTextTitle().setText("终端手机号码");
        } else if (elderlyFlag == 21) {
            String birthday = getIntent().getStringExtra("birthday");
            etContent.setHint("点击此处可选");
            if (birthday != null) {
                etContent.setText(birthday);
            }
            mNavigationView.getTextTitle().setText("生日");
            // The clear button shows an arrow here, and no text watcher is attached, so it keeps
            // that icon. Tapping it still clears the text through work().
            mCleanBar.setImageResource(R.drawable.frame_arrow_icon);
            // The field is not focusable, so no keyboard opens. Taps open the date dialog instead.
            etContent.setFocusable(false);
            etContent.setClickable(true);
            etContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each tap.
                    final DateSelectDialog dateSelectDialog = new DateSelectDialog(ElderlyEditActivity.this);
                    dateSelectDialog.setLayoutId(R.layout.elderly_views_timepicker_popu);
                    dateSelectDialog.setBirthdayListener(new DateSelectDialog.OnBirthListener() {
                        @Override
                        public void onClick(String year, String month, String day, String hour, String min) {
                            // The parts are joined as given, so "1990", "05" and "12" become
                            // "1990-05-12".
                            String selectDate = year + "-" + month + "-" + day;
                            String vCurrentDate = CalendarHelper.getCurrentDate(CalendarHelper.DATEFORMATER);
                            // The date is taken, and the dialog closed, only when
                            // compareDate(today, selection) returns true. Otherwise the dialog
                            // stays open and the field is unchanged.
                            if (CalendarHelper.compareDate(vCurrentDate, selectDate)) {
                                etContent.setText(selectDate);
                                dateSelectDialog.dismiss();
                            }
                        }
                    });
                    dateSelectDialog.show();
                }
            });
        }
    }

    /**
     * 根据输入内容切换清除按钮图标
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text shows the red delete icon, and empty text shows the plain one.
            if (s != null && !s.toString().isEmpty()) {
                mCleanBar.setImageResource(R.drawable.frame_delete_red_icon);
            } else {
                mCleanBar.setImageResource(R.drawable.frame_delete_icon);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 点击事件 清除内容或保存
     */
    public void work(View pView) {
        // Dispatches on the clicked view's id. Clearing runs for every flag, and all other ids are
        // treated as a save.
        int pViewId = pView.getId();
        String etContentString = etContent.getText().toString().trim();
        if (pViewId == R.id.delete_content_image) {
            etContent.getText().clear();
        } else if (TextUtils.isEmpty(etContentString)) {
            showToast("请输入修改内容!");
        } else if (elderlyFlag == 16) {
            editDeviceInfo("name", etContentString);
        } else if (elderlyFlag == 18) {
            // For example, 21 digits are rejected with a toast and nothing is sent.
            if (etContentString.length() > 20) {
                showToast("终端手机号码长度不应超过20字符");
            } else {
                editDeviceInfo("phone", etContentString);
            }
        } else if (elderlyFlag == 21) {
            editDeviceInfo("birth", etContentString);
        } else if (elderlyFlag == 32) {
        }
    }

    /**
     * 上传数据
     */
    @Request(tag = "deviceInfo")
    public void editDeviceInfo(String key, String value) {
        // The progress dialog opened here is closed on every branch of onSaveResult.
        showProgressDialog("数据提交中,请稍后");
        // The key is "name", "phone" or "birth", as chosen in work().
        apiService.editerDevice(imeiString, key,value,idString);
    }

    /**
     * 收到结果反馈
     */
    @Response(tag = "deviceInfo")
    public void onSaveResult(EventBusModel<PackageModel<String>> pModel) {
        // A status other than 1 means the call itself failed. A generic localized failure message
        // is shown.
        if (pModel.status != 1) {
            closeProgressDialog();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else {
            // Code 0 is success. Any other code is mapped to a message by RetCode.
            int vCode = pModel.getModel().code;
            if (vCode == 0) {
                closeProgressDialog();
                showToast(pModel.getModel().message);
                Intent intent = new Intent();
                String etResultString = etContent.getText().toString();
                intent.putExtra("modify_result", etResultString);
                setResult(RESULT_OK, intent);
                finish();
            }else {
                closeProgressDialog();
                showToast(RetCode.getCodeMsg(this,pModel.getModel().code));
            }
        }
    }
}
