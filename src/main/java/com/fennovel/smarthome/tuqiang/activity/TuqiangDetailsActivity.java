/*
 * Loads a device's details by IMEI, fills the screen with them, and lets the user edit single
 * fields, change the icon, share the device or remove it. onCreate sends the details request, and
 * the @Response handler with the matching tag fills the views. That handler also stores the icon
 * list, current icon and record id that the click actions reuse later. show dispatches clicks by
 * view id to child screens with request codes, and onActivityResult writes each returned
 * "modify_result" into the matching view. Removal goes through a confirmation dialog and a second
 * tagged request, then posts a deletion event and finishes.
 */
package com.fennovel.smarthome.tuqiang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennovel.smarthome.frame.activity.DeviceShareActivity;
import com.fennovel.smarthome.frame.activity.TuqiangIconSelectActivity;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.Res;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.DevicesEntity;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.ui.CommonDialog;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.tuqiang.R;
import com.lanreto.frame.T;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

/**
 * 设备详细资料页
 */


public class TuqiangDetailsActivity extends BaseActivity {

    /**
     * Read from the "imei" extra; it is sent with both requests and passed to every child screen.
     */
    private String mImei;
    /**
     * mAllIcons and mIcon are filled only by the details response, and the icon picker refuses to
     * open unless both are non-empty.
     */
    private String mAllIcons;
    private String mIcon;

    private ImageView mLogo;
    private ImageView mLogoBg;
    private TextView mtvDeviceType;
    private TextView mtvDeviceImei;
    private TextView mtvDeviceName;
    private TextView mtvDeviceSim;
    private TextView mtvDeviceEndTime;
    private TextView mTvTerminal;
    private TextView mTvdevicetype;
    private TextView mTvDeviceNumber;
    private TextView mTvPhone;
    private TextView mTvDevicerName;
    private TextView mtvDeviceShare;
    /**
     * The device record id from the details response, passed as "id_key" to the edit and icon
     * screens. It stays null until that response arrives.
     */
    private String KnapsackId;
    private Api mApiService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuqiang_activity_details);

        mApiService = Api.getInstance();
        mImei = getIntent().getStringExtra("imei");
        // The request is sent before initItemView binds the views. The response handler writes to
        // those views, so it must only be delivered after initItemView has run.
        getKnapsackDeviceInfo();
        initItemView();
    }

    private void initItemView() {

        mLogo = (ImageView) findViewById(R.id.tuqiang_iv_logo);
        mLogoBg = (ImageView) findViewById(R.id.tuqiang_iv_bg);

        mtvDeviceImei = (TextView) findViewById(R.id.tuqiang_device_imei);
        mtvDeviceType = (TextView) findViewById(R.id.tuqiang_device_type);
        mtvDeviceName = (TextView) findViewById(R.id.tuqiang_device_name);
        mtvDeviceSim = (TextView) findViewById(R.id.tuqiang_device_sim);
        mtvDeviceEndTime = (TextView) findViewById(R.id.tuqiang_end_time);
        mTvTerminal = (TextView) findViewById(R.id.tuqiang_terminal);
        mTvdevicetype = (TextView) findViewById(R.id.tuqiang_devicetype);
        mTvDeviceNumber = (TextView) findViewById(R.id.tuqiang_device_number);
        mTvPhone = (TextView) findViewById(R.id.tuqiang_phone);
        mTvDevicerName = (TextView) findViewById(R.id.tuqiang_devicer_name);
        mtvDeviceShare = (TextView) findViewById(R.id.btn_share_device);
    }

    /**
     * The tag matches onKnapsackDeviceInfoResult below.
     */
    @Request(tag = "getTuqiangDeviceInfo")
    public void getKnapsackDeviceInfo() {
        showProgressDialog("请求数据中,请稍后...");
        mApiService.getDetailDevice(mImei);
    }

    @Response(tag = "getTuqiangDeviceInfo")
    public void onKnapsackDeviceInfoResult(EventBusModel<PackageModel<DevicesEntity>> pModel) {
        closeProgressDialog();
        if (pModel.status != 1) {
            showToast("连接服务器失败,请检查网络!");
        } else {
            PackageModel<DevicesEntity> model = pModel.getModel();
            if (model.code == 0) {
                DevicesEntity devicesEntity = model.getResult();
                if (devicesEntity == null) {
                    showToast(model.message);
                } else {
                    mAllIcons = devicesEntity.getAllIcon();
                    // The background uses a local drawable chosen from the icon and IMEI. The logo
                    // loads a remote PNG, e.g. icon "3" gives ICON_HOST + "icon_3.png", and falls
                    // back to the default head icon on failure.
                    mLogoBg.setImageResource(Res.getDrawableID(devicesEntity.getIcon(), mImei));
                    Glide.with(this).load(Global.ICON_HOST + "icon_" + devicesEntity.getIcon() + ".png")
                            .error(com.fennovel.smarthome.frame.R.drawable.frame_default_head_icon).into(mLogo);
                    mIcon = devicesEntity.getIcon();
                    String name;
                    // An empty or null name falls back to the IMEI, and the same text goes into
                    // both the type and name views.
                    if (devicesEntity.getName() != null && !devicesEntity.getName().isEmpty()) {
                        name = devicesEntity.getName();
                    } else {
                        name = devicesEntity.getImei();
                    }

                    // The share button is shown only when isMaster is exactly "0"; otherwise it
                    // keeps the layout's visibility.
                    if (devicesEntity.getIsMaster() != null && !devicesEntity.getIsMaster().isEmpty()
                            && devicesEntity.getIsMaster().equals("0")) {
                        mtvDeviceShare.setVisibility(View.VISIBLE);
                    }
                    mtvDeviceType.setText(name);
                    mtvDeviceImei.setText("IMEI号：" + devicesEntity.getImei());
                    mtvDeviceName.setText(name);
                    KnapsackId = devicesEntity.getId();
                    mtvDeviceSim.setText(devicesEntity.getSim());
                    mtvDeviceEndTime.setText(devicesEntity.getExpiration());
                    mTvdevicetype.setText(devicesEntity.getMcType());
                    mTvDeviceNumber.setText(devicesEntity.getVehicleNumber());
                    mTvDevicerName.setText(devicesEntity.getDriverName());
                    mTvPhone.setText(devicesEntity.getPhone());

                }
            } else {
                showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
            }
        }
    }

    /**
     * Every edit screen receives imei and id_key. The request code equals the tuqiang_flag extra:
     * 23 for deviceName, 38 for driverName, 39 for vehicleNumber, 49 for phone. onActivityResult
     * matches these same codes.
     */
    public void show(View pView) {
        int vId = pView.getId();
        Intent vIntent = new Intent(this, TuqiangEditActivity.class);
        vIntent.putExtra("imei", mImei);
        vIntent.putExtra("id_key", KnapsackId);
        if (vId == R.id.fl_modify_device_name) {
            vIntent.putExtra("deviceName", mtvDeviceName.getText().toString());
            vIntent.putExtra("tuqiang_flag", 23);
            startActivityForResult(vIntent, 23);
        } else if (vId == R.id.fl_terminal) {
            // Both the full icon list and the current icon are needed to open the picker;
            // otherwise a toast is shown instead.
            if (TextUtils.isEmpty(mAllIcons) || TextUtils.isEmpty(mIcon)) {
                showToast("暂无设备图标");
                return;
            }
            Intent iconIntent = new Intent(this, TuqiangIconSelectActivity.class);
            iconIntent.putExtra("icons", mAllIcons);
            iconIntent.putExtra("icon", mIcon);
            iconIntent.putExtra("imei", mImei);
            iconIntent.putExtra("id_key", KnapsackId);
            // Request code 40 is how onActivityResult recognises the icon result.
            startActivityForResult(iconIntent, 40);

        } else if (vId == R.id.fl_devicer) {
            vIntent.putExtra("driverName", mTvDevicerName.getText().toString());
            vIntent.putExtra("tuqiang_flag", 38);
            startActivityForResult(vIntent, 38);
        } else if (vId == R.id.fl_phone) {
            vIntent.putExtra("phone", mTvPhone.getText().toString());
            vIntent.putExtra("tuqiang_flag", 49);
            startActivityForResult(vIntent, 49);
        } else if (vId == R.id.fl_device_number) {
            vIntent.putExtra("vehicleNumber", mTvDeviceNumber.getText().toString());
            vIntent.putExtra("tuqiang_flag", 39);
            startActivityForResult(vIntent, 39);
        } else if (vId == R.id.btn_delete_device) {
            showDialog();
        } else if (vId == R.id.btn_share_device) {
            Intent vI = new Intent(this, DeviceShareActivity.class);
            vI.putExtra("imei", mImei);
            // The "" prefix keeps the extra a String.
            vI.putExtra("devicename", "" + mtvDeviceName.getText().toString());
            vI.putExtra("icon", mIcon);
            startActivity(vI);
        }
    }

    private void showDialog() {
        CommonDialog vCommonDialog = new CommonDialog(this);
        // Confirming starts the unbind request; cancelling does nothing.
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

    /**
     * The tag matches onKnapsackUndindResult below.
     */
    @Request(tag = "unBindKnapsackDevice")
    private void unBindKnapsackDevice() {
        showProgressDialog("请稍后...");
        mApiService.unbindDevice(mImei);
    }

    @Response(tag = "unBindKnapsackDevice")
    public void onKnapsackUndindResult(EventBusModel<PackageModel<String>> dateModel) {
        // Every branch closes the progress dialog. A failed call shows a localized message, and a
        // server error code is turned into text by RetCode.
        if (dateModel.status != 1) {
            closeProgressDialog();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else {
            int vCode = dateModel.getModel().code;
            if (vCode == 0) {
                closeProgressDialog();
                showToast(dateModel.getModel().message);
                // On success, an event keyed "Device has been deleted" with value "0" is posted
                // before this screen finishes.
                T.evenbus().post("Device has been deleted", "0");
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
        // Only RESULT_OK results are handled, and data is read without a null check, so child
        // screens must return an Intent with that result. A new name updates both views that the
        // details response fills with the name.
        if (requestCode == 23 && resultCode == RESULT_OK) {
            String vModifyContent = data.getStringExtra("modify_result");
            mtvDeviceName.setText(vModifyContent);
            mtvDeviceType.setText(vModifyContent);
        } else if (requestCode == 49 && resultCode == RESULT_OK) {
            String vModifyContent = data.getStringExtra("modify_result");
            mTvPhone.setText(vModifyContent);
        } else if (requestCode == 38 && resultCode == RESULT_OK) {
            String vModifyContent = data.getStringExtra("modify_result");
            mTvDevicerName.setText(vModifyContent);
        } else if (requestCode == 39 && resultCode == RESULT_OK) {
            String vModifyContent = data.getStringExtra("modify_result");
            mTvDeviceNumber.setText(vModifyContent);
        } else if (requestCode == 40 && resultCode == RESULT_OK) {
            // A new icon refreshes both images the same way the details response does. It also
            // replaces mIcon for the next picker launch and for sharing, and is posted under
            // "select_icon".
            String vModifyContent = data.getStringExtra("modify_result");
            mLogoBg.setImageResource(Res.getDrawableID(vModifyContent, mImei));
            Glide.with(this).load(Global.ICON_HOST + "icon_" + vModifyContent + ".png")
                    .error(com.fennovel.smarthome.frame.R.drawable.frame_default_head_icon).into(mLogo);
            mIcon = vModifyContent;
            T.evenbus().post("select_icon", vModifyContent);
        }
    }
}
