package com.fennovel.smarthome.mirror.activity;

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
import com.fennovel.smarthome.mirror.R;
import com.lanreto.frame.T;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

/**
 * Shows one mirror device, taken from the "imei" and "icon" extras, and opens rename, icon change,
 * share and unbind.
 */
public class MirrorDetailsActivity extends BaseActivity {

    private String mImeiString, KnapsackId;
    private TextView mtvDeviceName, mtvDeviceType, mtvDeviceImei, mtvDeviceEndTime, mtvDeviceSim, mtvDeviceShare;
    private String mIcon, mAllIcons;
    private ImageView mLogo,mLogoBg;
    private Api mApiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mirror_activity_details);
        mImeiString = getIntent().getStringExtra("imei");
        mIcon = getIntent().getStringExtra("icon");
        mApiService = Api.getInstance();
        initItemView();
        getMirrorDeviceInfo();

    }

    private void initItemView() {
        mLogo = (ImageView) findViewById(R.id.tuqiang_iv_logo);
        mLogoBg = (ImageView) findViewById(R.id.tuqiang_iv_bg);
        mtvDeviceImei = (TextView) findViewById(R.id.mirror_device_imei);
        mtvDeviceType = (TextView) findViewById(R.id.mirror_device_type);
        mtvDeviceName = (TextView) findViewById(R.id.mirror_device_name);
        mtvDeviceSim = (TextView) findViewById(R.id.mirror_device_sim);
        mtvDeviceEndTime = (TextView) findViewById(R.id.mirror_end_time);
        mtvDeviceShare = (TextView) findViewById(R.id.btn_share_device);
        // The background is set from the intent's icon before the server reply.
        mLogoBg.setImageResource(Res.getDrawableID(mIcon,mImeiString));
    }


    @Request(tag = "getMirrorDeviceInfo")
    private void getMirrorDeviceInfo() {
        showProgressDialog("请求数据中,请稍后...");
        mApiService.getDetailDevice(mImeiString);
    }

    @Response(tag = "getMirrorDeviceInfo")
    public void onMirrorDeviceInfoResult(EventBusModel<PackageModel<DevicesEntity>> pModel) {
        // status 1 means the request went through; any other value closes the progress dialog and
        // shows a generic failure.
        if (pModel.status != 1) {
            this.closeProgressDialog();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
            return;
        }

        PackageModel<DevicesEntity> model = pModel.getModel();
        if (model.code == 0) {
            DevicesEntity devicesEntity = model.getResult();
            String name;
            // A missing or empty name falls back to the IMEI, so the name fields are never left
            // blank.
            if (devicesEntity.getName() != null&&!devicesEntity.getName().isEmpty()){
                name = devicesEntity.getName();
            }else {
                name = devicesEntity.getImei();
            }
            // Share appears only when isMaster is exactly "0"; a null or empty value keeps it in
            // its layout state.
            if (!(devicesEntity.getIsMaster()==null||(devicesEntity.getIsMaster().isEmpty()))&&devicesEntity.getIsMaster().equals("0")){
                mtvDeviceShare.setVisibility(View.VISIBLE);
            }
            mtvDeviceType.setText(name);
            mtvDeviceImei.setText("IMEI号：" + devicesEntity.getImei());
            mtvDeviceName.setText(name);
            // The record id is needed by the rename and icon screens; it stays null until this
            // reply succeeds.
            KnapsackId = devicesEntity.getId();
            mAllIcons = devicesEntity.getAllIcon();
            mIcon = devicesEntity.getIcon();
            mtvDeviceEndTime.setText(devicesEntity.getExpiration());
            mtvDeviceSim.setText(devicesEntity.getSim());
            Glide.with(this).load(Global.ICON_HOST + "icon_" + mIcon + ".png").error(com.fennovel.smarthome.frame.R.drawable.frame_default_head_icon).into(mLogo);
            closeProgressDialog();
        } else {
            // The progress dialog is closed on this path as well.
            closeProgressDialog();
            showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
        }
    }

    public void show(View pView) {
        int vId = pView.getId();
        if (vId == R.id.fl_modify_device_name) {
            Intent vIntent = new Intent(this, MirrorEditActivity.class);
            vIntent.putExtra("imei", mImeiString);
            vIntent.putExtra("id_key",KnapsackId);
            vIntent.putExtra("deviceName", mtvDeviceName.getText().toString());
            // Request code 24 is matched in onActivityResult to apply the new name.
            startActivityForResult(vIntent, 24);
        } else if (vId == R.id.btn_delete_device) {
            showDialog();
        } else if (vId == R.id.btn_share_device) {
            Intent vIntent = new Intent(this, DeviceShareActivity.class);
            vIntent.putExtra("imei", mImeiString);
            vIntent.putExtra("devicename", "" + mtvDeviceName.getText().toString());
            vIntent.putExtra("icon", mIcon);
            startActivity(vIntent);
        } else if (vId == R.id.fl_terminal) {
            // The icon picker needs both the full icon list and the current icon; these come from
            // the detail reply.
            if (TextUtils.isEmpty(mAllIcons) || TextUtils.isEmpty(mIcon)) {
                showToast("暂无设备图标");
            } else {
                Intent intent = new Intent(this, TuqiangIconSelectActivity.class);
                intent.putExtra("icons", mAllIcons);//所有icon
                intent.putExtra("icon", mIcon);//当前icon
                intent.putExtra("imei", mImeiString);//imei
                intent.putExtra("id_key",KnapsackId);
                // Request code 40 is matched in onActivityResult to apply the chosen icon.
                startActivityForResult(intent, 40);
            }
        }
    }
    /**
     * 显示提示框
     */
    private void showDialog() {
        CommonDialog vCommonDialog = new CommonDialog(this);
        vCommonDialog.createDialog().showDialog().setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                unBindMirrorDevice();
            }

            @Override
            public void onNegativeButtonClick() {

            }
        }).setTextTitle("确定移除设备?");
    }

    @Request(tag = "unBindMirrorDevice")
    public void unBindMirrorDevice() {
        showProgressDialog("请稍后...");
        mApiService.unbindDevice(mImeiString);
    }

    @Response(tag = "unBindMirrorDevice")
    public void onUnBindMirrorDeviceResult(EventBusModel<PackageModel<String>> dateModel) {
        this.closeProgressDialog();
        if (dateModel.status != 1) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
            return;
        }
        int vCode = dateModel.getModel().code;
        if (vCode == 0) {
            showToast(dateModel.getModel().message);
            // Lets other screens know this device was removed before this one closes.
            T.evenbus().post("Device has been deleted", "0");
            finish();
            return;
        }
        showToast(RetCode.getCodeMsg(this, dateModel.getModel().code));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both name fields show the same name, so a rename updates both.
        if (requestCode == 24 && resultCode == RESULT_OK) {
            String modifyResult = data.getStringExtra("modify_result");
            mtvDeviceName.setText(modifyResult);
            mtvDeviceType.setText(modifyResult);
        } else if (requestCode == 40 && resultCode == RESULT_OK) {
            String vModifyContent = data.getStringExtra("modify_result");
            mLogoBg.setImageResource(Res.getDrawableID(vModifyContent,mImeiString));
            Glide.with(this).load(Global.ICON_HOST + "icon_" + vModifyContent + ".png").error(com.fennovel.smarthome.frame.R.drawable.frame_default_head_icon).into(mLogo);
            mIcon = vModifyContent;
            // The chosen icon is broadcast so other screens can refresh their icon.
            T.evenbus().post("select_icon", vModifyContent);
        }
    }

}
