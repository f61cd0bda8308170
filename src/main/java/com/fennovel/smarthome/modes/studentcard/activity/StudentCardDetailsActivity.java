/*
 * Shows one student card device, found by the "imei" intent extra, and lets the user rename,
 * remove or share it. Device info is requested in onCreate. The tagged response fills the name and
 * IMEI views and stores the device id. It shows the share button only when isMaster is "0". Clicks
 * go through show(View). Rename opens StudentCardEditActivity for a result that onActivityResult
 * writes back. Remove asks for confirmation, then unbinds, posts an event bus message and
 * finishes. Share opens DeviceShareActivity.
 */
package com.fennovel.smarthome.modes.studentcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.activity.DeviceShareActivity;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.DevicesEntity;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.ui.CommonDialog;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

public class StudentCardDetailsActivity extends BaseActivity {
    private Api mApiService;
    private TextView mtvDeviceName, mtvDeviceImei, mtvDeviceType, mTvShare;
    /**
     * KnapsackId holds the device id from the info reply. show passes it to the edit screen as
     * "id_key".
     */
    private String mImei, mAllIcons, KnapsackId;
    private ImageView mLogoBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studentcard_details);
        mApiService = Api.getInstance();
        mImei = getIntent().getStringExtra("imei");
        getStudentCardDeviceInfo();
        initItemView();
    }

    private void initItemView() {
        mLogoBg = (ImageView) findViewById(R.id.tuqiang_iv_bg);
        mtvDeviceImei = (TextView) findViewById(R.id.mirror_device_imei);
        mtvDeviceType = (TextView) findViewById(R.id.mirror_device_type);
        mtvDeviceName = (TextView) findViewById(R.id.mirror_device_name);
        mTvShare = (TextView) findViewById(R.id.btn_share_device);
        mLogoBg.setImageResource(R.drawable.frame_detail_icon_bg_green_corner_selector);
    }

    @Request(tag = "getStudentCardDeviceInfo")
    public void getStudentCardDeviceInfo() {
        showProgressDialog("请求数据中,请稍后...");
        mApiService.getDetailDevice(mImei);
    }

    @Response(tag = "getStudentCardDeviceInfo")
    public void onStudentCardDeviceInfoResult(EventBusModel<PackageModel<DevicesEntity>> pModel) {
        // status other than 1 means the request failed. Every branch below closes the progress
        // dialog that the request opened.
        if (pModel.status != 1) {
            closeProgressDialog();
            showToast("连接服务器失败,请检查网络!");
        } else {
            PackageModel<DevicesEntity> model = pModel.getModel();
            if (model.code == 0) {
                DevicesEntity devicesEntity = model.getResult();
                // A successful code with no device shows the server's message instead.
                if (devicesEntity == null) {
                    showToast(model.message);
                    closeProgressDialog();
                } else {
                    String name;
                    // A null or empty name falls back to the IMEI, and the same text goes into
                    // both name views.
                    if (devicesEntity.getName() != null && !devicesEntity.getName().isEmpty()) {
                        name = devicesEntity.getName();
                    } else {
                        name = devicesEntity.getImei();
                    }
                    // The share button starts out however the layout sets it. It is only made
                    // visible here, when isMaster equals "0", and never hidden again.
                    if (devicesEntity.getIsMaster() != null && !devicesEntity.getIsMaster().isEmpty() && devicesEntity.getIsMaster().equals("0")) {
                        mTvShare.setVisibility(View.VISIBLE);
                    }
                    mtvDeviceType.setText(name);
                    mtvDeviceImei.setText("IMEI号：" + devicesEntity.getImei());
                    mtvDeviceName.setText(name);
                    KnapsackId = devicesEntity.getId();
                    mAllIcons = devicesEntity.getAllIcon();
                    closeProgressDialog();
                }
            } else {
                closeProgressDialog();
                showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
            }
        }

    }

    /**
     * Handles clicks by view id. Every branch but share passes the IMEI and device id to the edit
     * intent. KnapsackId is still null if the info reply has not arrived yet.
     */
    public void show(View pView) {
        int vId = pView.getId();
        Intent vIntent = new Intent(this, StudentCardEditActivity.class);
        vIntent.putExtra("imei", mImei);
        vIntent.putExtra("id_key", KnapsackId);
        if (vId == R.id.fl_modify_device_name) {
            vIntent.putExtra("deviceName", mtvDeviceName.getText().toString());
            // The same request code 0x34 is sent as an extra, used to start the edit screen, and
            // matched in onActivityResult.
            vIntent.putExtra("student_car_flag", 0x34);
            startActivityForResult(vIntent, 0x34);
        } else if (vId == R.id.btn_delete_device) {
            showDialog();
        } else if (vId == R.id.btn_share_device) {
            Intent vIntents = new Intent(this, DeviceShareActivity.class);
            vIntents.putExtra("imei", mImei);
            vIntents.putExtra("devicename", "" + mtvDeviceName.getText().toString());
            vIntents.putExtra("icon", 4+"");
            startActivity(vIntents);
        }
    }

    private void showDialog() {
        final CommonDialog vCommonDialog = new CommonDialog(this);
        // The positive button starts the unbind request. The negative button runs no code.
        vCommonDialog.createDialog().showDialog().setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                unBindKnapsackDevice();
            }

            @Override
            public void onNegativeButtonClick() {

            }
        }).setTextTitle("确定移除设备?");
    }

    @Request(tag = "unBindStudentCardDevice")
    private void unBindKnapsackDevice() {
        showProgressDialog("请稍后...");
        mApiService.unbindDevice(mImei);
    }

    @Response(tag = "unBindStudentCardDevice")
    public void onKnapsackUndindResult(EventBusModel<PackageModel<String>> dateModel) {
        if (dateModel.status != 1) {
            closeProgressDialog();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else {
            int vCode = dateModel.getModel().code;
            // On success the server's message is shown, subscribers on the event bus are notified,
            // and the screen closes because the device no longer exists.
            if (vCode == 0) {
                closeProgressDialog();
                showToast(dateModel.getModel().message);
                com.lanreto.frame.T.evenbus().post("Device has been deleted", "0");
                finish();
            } else {
                closeProgressDialog();
                showToast(RetCode.getCodeMsg(this, dateModel.getModel().code));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the rename request is used. Its "modify_result" text replaces
        // both name views, which the info reply also fills with the same name.
        if (requestCode == 0x34) {
            if (resultCode == RESULT_OK) {
                String vModifyContent = data.getStringExtra("modify_result");
                mtvDeviceName.setText(vModifyContent);
                mtvDeviceType.setText(vModifyContent);
            }

        }
    }
}
