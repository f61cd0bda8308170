/*
 * Reads and writes up to three SOS phone numbers for the device whose IMEI arrives in the "imei"
 * extra. onCreate queries the current numbers; resQueryNum strips the "SOS号码:" prefix, splits on
 * commas, keeps each slot in netNum1-3 and fills the fields only with valid values. Saving
 * validates the fields into sb, then either sends an add command directly or first sends a delete
 * for the occupied slots and, once that succeeds, the add. A successful add copies sb back into
 * netNum1-3, so the next save deletes exactly the slots now in use.
 */
package com.fennovel.smarthome.record.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.QueryNum;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.record.R;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.regex.Pattern;

/**
 * 设置SOS号码
 */
public class SOSActivity extends BaseActivity {
    private String mImei;
    private TextView mInputNum1;
    private TextView mInputNum2;
    private TextView mInputNum3;
    private String netNum1;
    private String netNum2;
    private String netNum3;
    /**
     * Matches a whole string of 3 to 20 digits and nothing else.
     */
    private Pattern patten = Pattern.compile("^\\d{3,20}$");
    /**
     * Comma-joined field values built by onClick and read by both response handlers, so it must
     * still hold the values being saved when the replies arrive.
     */
    private String sb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity_sos);
        mImei = getIntent().getStringExtra("imei");
        initView();
        queryNum();

    }


    /**
     * 初始化view
     */
    private void initView() {
        mInputNum1 = (TextView) findViewById(R.id.id_et_num1);
        mInputNum2 = (TextView) findViewById(R.id.id_et_num2);
        mInputNum3 = (TextView) findViewById(R.id.id_et_num3);
    }

    /**
     * 保存号码
     *
     * @param v
     */
    public void onClick(View v) {
        // Each valid number is followed by a comma and an empty field adds only the comma, with
        // none after the third, so sb always has exactly two commas; e.g. "110", empty, "12345"
        // gives "110,,12345". A non-empty invalid field stops with a toast and sends nothing.
        sb = "";
        String num1 = mInputNum1.getText().toString().trim();
        String num2 = mInputNum2.getText().toString().trim();
        String num3 = mInputNum3.getText().toString().trim();
        if (patten.matcher(num1).matches()) {
            sb += num1 + ",";
        } else if (!TextUtils.isEmpty(num1)) {
            showToast("格式有误，SOS号码3-20位数字!");
            return;
        } else {
            sb += ",";
        }
        if (patten.matcher(num2).matches()) {
            sb += num2 + ",";
        } else if (!TextUtils.isEmpty(num2)) {
            showToast("格式有误，SOS号码3-20位数字");
            return;
        } else {
            sb += ",";
        }
        if (patten.matcher(num3).matches()) {
            sb += num3;
        } else if (!TextUtils.isEmpty(num3)) {
            showToast("格式有误，SOS号码3-20位数字");
            return;
        }

        // With no number stored yet the add command goes out directly, e.g. "SOS,A,110,,12345#".
        if (TextUtils.isEmpty(netNum1) && TextUtils.isEmpty(netNum2) && TextUtils.isEmpty(netNum3)) {
            //第一次添加
            saveNum("SOS,A," + sb + "#");
        } else {
            // Lists the stored slots in ascending order separated by commas; netNum1 empty with
            // netNum2 and netNum3 set gives "2,3", so the command is "SOS,D,2,3#".
            String pComStr = "";
            pComStr += TextUtils.isEmpty(netNum1) ? "" : "1";
            pComStr += TextUtils.isEmpty(netNum2) ? "" : TextUtils.isEmpty(netNum1) ? "2" : ",2";
            pComStr += TextUtils.isEmpty(netNum3) ? "" : TextUtils.isEmpty(netNum1) &&TextUtils.isEmpty(netNum2) ? "3" :",3";
            deleteNum("SOS,D," + pComStr + "#");
        }
    }


    /**
     * 查询设置的SOS号码
     */
    @Request(tag = "queryNum")
    private void queryNum() {
        // Annotated with tag queryNum, matching the @Response tag on resQueryNum.
        Api.getInstance().queryNum(mImei);
    }

    @Response(tag = "queryNum")
    private void resQueryNum(EventBusModel<PackageModel<QueryNum>> pEventBusModel) {
        closeProgressDialog();
        // Only status 1 with code 0 is handled; anything else leaves the fields as they were.
        if (pEventBusModel.status == 1 && pEventBusModel.getModel().code == 0) {
            String phoneNumbr = pEventBusModel.getModel().getResult().sos;
            Log.e("SOS", "result==" + phoneNumbr);
            //格式：SOS号码:号码1,号码2,号码3
            String[] split = phoneNumbr.replaceAll("SOS号码:", "").split(",");
            netNum1 = split[0];
            if (split.length >= 2) {
                netNum2 = split[1];
            }
            if (split.length >= 3) {
                netNum3 = split[2];
            }

            Log.e("SOS", "netNum1==" + netNum1);
            Log.e("SOS", "netNum2==" + netNum2);
            Log.e("SOS", "netNum3==" + netNum3);

            // A stored value that fails the pattern shows as an empty field but still counts as an
            // occupied slot for the next delete.
            mInputNum1.setText(patten.matcher(netNum1).matches() ? netNum1 : "");
            mInputNum2.setText(netNum2 != null && patten.matcher(netNum2).matches() ? netNum2 : "");
            mInputNum3.setText(netNum3 != null && patten.matcher(netNum3).matches() ? netNum3 : "");
        }
    }

    /**
     * 保存SOS
     */
    @Request(tag = "savenum")
    public void saveNum(String pComStr) {
        Log.e("SOS", "save====" + pComStr);
        // Called either from onClick or from resDeleteNum after a successful delete; resSaveNum
        // closes the dialog.
        showProgressDialog("请稍后");
        Api.getInstance().sendCommd(mImei, pComStr);
    }

    @Response(tag = "savenum")
    public void resSaveNum(EventBusModel<PackageModel<String>> pEventBusModel) {
        closeProgressDialog();
        if (pEventBusModel.status != 1) {
            ToastUtil.showToast(SOSActivity.this, LanguageUtil.getInstance().getString("version_operation_failed"));
        } else if (pEventBusModel.getModel().code == 0) {
            // The limit of -1 keeps trailing empty strings, so the two commas of sb always give
            // three entries, e.g. "110,," becomes "110", "" and "".
            String[] saved = sb.split(",", -1);
            netNum1 = saved[0];
            netNum2 = saved[1];
            netNum3 = saved[2];
            ToastUtil.showToast(SOSActivity.this, "保存成功");
        } else {
            ToastUtil.showToast(SOSActivity.this, pEventBusModel.getModel().message);
        }
    }

    /**
     * 删除sos成功后再添加
     *
     * @param pComStr
     */
    @Request(tag = "delenum")
    private void deleteNum(String pComStr) {
        // On success this dialog is not closed by resDeleteNum, which goes straight on to saveNum;
        // it closes only on a failed delete or in resSaveNum.
        showProgressDialog("");
        Log.e("SOS", "delete==" + pComStr);
        Api.getInstance().sendCommd(mImei, pComStr);

    }

    @Response(tag = "delenum")
    public void resDeleteNum(EventBusModel<PackageModel<String>> pEventBusModel) {
        if (pEventBusModel.status != 1) {
            closeProgressDialog();
            ToastUtil.showToast(SOSActivity.this, LanguageUtil.getInstance().getString("version_operation_failed"));
        } else if (pEventBusModel.getModel().code == 0) {
            // The add follows only a confirmed delete, reusing sb from the click that started it.
            saveNum("SOS,A," + sb + "#");
        } else {
            closeProgressDialog();
            ToastUtil.showToast(SOSActivity.this, pEventBusModel.getModel().message);
        }
    }
}
