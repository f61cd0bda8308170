/*
 * Shows one device's details fetched by IMEI and routes renaming, terminal-number editing,
 * sharing, icon choice and removal to other screens. onCreate reads the imei and icon extras,
 * starts the detail request and binds the views. The matching tagged response fills the fields and
 * caches the record id, the icon and the icon list. show() opens the edit screen with request code
 * 23 or 33, or the icon picker with 40, and onActivityResult writes each returned modify_result
 * back into the views. Removal goes through a confirmation dialog and then an unbind request; when
 * that succeeds, the screen closes.
 */
package com.fennovel.smarthome.tachograph.activity;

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
import com.fennovel.smarthome.tachograph.R;
import com.lanreto.frame.T;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

public class TachographDetailsActivity extends BaseActivity {
    /**
     * Icon list from the server record. It stays null until a successful detail response, so the
     * icon picker refuses to open before then.
     */
    private String mAllIcons;
    /**
     * Starts as the icon extra. A successful detail response replaces it with the server's icon,
     * and the picker's result replaces it again.
     */
    private String mIcon;
    private String mImei;
    private ImageView mLogo;
    private ImageView mLogoBg;
    private TextView mtvDeviceType;
    private TextView mtvDeviceImei;
    private TextView mtvDeviceName;
    private TextView mtvDeviceSim;
    private TextView mtvDeviceEndTime;
    private TextView mTvTerminal;
    private TextView mTvShare;
    /**
     * Server-side record id from the detail response, forwarded as id_key to the edit and icon
     * screens. It is null until that response arrives.
     */
    private String KnapsackId;
    private Api mApiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tachograph_activity_details);
        mApiService = Api.getInstance();
        mImei = getIntent().getStringExtra("imei");
        mIcon = getIntent().getStringExtra("icon");
        mIcon = getIntent().getStringExtra("icon");
        getKnapsackDeviceInfo();
        initItemView();
    }

    private void initItemView() {
        mLogo = (ImageView) findViewById(R.id.tuqiang_iv_logo);
        mLogoBg = (ImageView) findViewById(R.id.tuqiang_iv_bg);
        mtvDeviceImei = (TextView) findViewById(R.id.mirror_device_imei);
        mtvDeviceType = (TextView) findViewById(R.id.mirror_device_type);
        mtvDeviceName = (TextView) findViewById(R.id.mirror_device_name);
        mtvDeviceSim = (TextView) findViewById(R.id.mirror_device_sim);
        mtvDeviceEndTime = (TextView) findViewById(R.id.mirror_end_time);
        mTvTerminal = (TextView) findViewById(R.id.mirror_terminal);
        mTvShare = (TextView)findViewById(R.id.btn_share_device);
        // Both images start from the intent's icon. With mIcon "car", Glide loads ICON_HOST +
        // "icon_car.png" and shows the default head icon if that load fails.
        mLogoBg.setImageResource(Res.getDrawableID(mIcon, mImei));
        Glide.with(this)
                .load(Global.ICON_HOST + "icon_" + mIcon + ".png")
                .error(com.fennovel.smarthome.frame.R.drawable.frame_default_head_icon)
                .into(mLogo);
    }

    @Request(tag = "getKnapsackDeviceInfo")
    public void getKnapsackDeviceInfo() {
        showProgressDialog("请求数据中,请稍后...");
        // The result comes back to onKnapsackDeviceInfoResult, which carries the same tag and
        // closes this progress dialog on every branch.
        mApiService.getDetailDevice(mImei);

    }

    @Response(tag = "getKnapsackDeviceInfo")
    public void onKnapsackDeviceInfoResult(EventBusModel<PackageModel<DevicesEntity>> pModel) {
        // A status other than 1 means the call itself failed, so a network message is shown.
        // Server-side errors are handled further down by their code.
        if (pModel.status != 1) {
            closeProgressDialog();
            showToast("连接服务器失败,请检查网络!");
        } else {
            PackageModel<DevicesEntity> model = pModel.getModel();
            if (model.code == 0) {
                DevicesEntity devicesEntity = model.getResult();
                if (devicesEntity == null) {
                    showToast(model.message);
                    closeProgressDialog();
                } else {
                    String name;
                    // A null or empty name falls back to the IMEI, so the name views show the IMEI
                    // instead.
                    if (devicesEntity.getName() == null || devicesEntity.getName().isEmpty()) {
                        name = devicesEntity.getImei();
                    } else {
                        name = devicesEntity.getName();
                    }
                    // The share button is made visible only when isMaster is exactly "0". Any
                    // other value, empty or null, leaves its visibility as the layout set it.
                    if(devicesEntity.getIsMaster() != null && !devicesEntity.getIsMaster().isEmpty()){
                        if(devicesEntity.getIsMaster().equals("0")){
                            mTvShare.setVisibility(View.VISIBLE);
                        }
                    }
                    // The type view shows the same name as the name view, and onActivityResult
                    // keeps the two in step after a rename.
                    mtvDeviceType.setText(name);
                    mtvDeviceImei.setText("IMEI号：" + devicesEntity.getImei());
                    mtvDeviceName.setText(name);
                    KnapsackId = devicesEntity.getId();
                    mIcon = devicesEntity.getIcon();
                    mAllIcons = devicesEntity.getAllIcon();
                    mtvDeviceSim.setText(devicesEntity.getSim());
                    mtvDeviceEndTime.setText(devicesEntity.getExpiration());
                    mTvTerminal.setText(devicesEntity.getPhone());
                    closeProgressDialog();
                }
            } else {
                closeProgressDialog();
                // RetCode turns the nonzero server code into a message for this context.
                showToast(RetCode.getCodeMsg(TachographDetailsActivity.this, pModel.getModel().code));
            }

        }
    }

    /**
     * Click handler shared by several views and dispatched by view id. The edit intent is built up
     * front with imei and id_key, but only the name and terminal branches use it. mirror_flag 23
     * or 33 tells TachographEditActivity which field to edit and equals the request code checked
     * in onActivityResult.
     */
    public void show(View pView) {
        int vId = pView.getId();
        Intent vIntent = new Intent(this, TachographEditActivity.class);
        vIntent.putExtra("imei", mImei);
        vIntent.putExtra("id_key", KnapsackId);
        if (vId == R.id.fl_modify_device_name) {
            vIntent.putExtra("deviceName", mtvDeviceName.getText().toString());
            vIntent.putExtra("mirror_flag", 23);
            startActivityForResult(vIntent, 23);
        } else if (vId == R.id.fl_terminal) {
            vIntent.putExtra("terminalNum", mTvTerminal.getText().toString());
            vIntent.putExtra("mirror_flag", 33);
            startActivityForResult(vIntent, 33);
        } else if (vId == R.id.btn_delete_device) {
            showDialog();
        } else if(vId == R.id.btn_share_device){
            Intent intent = new Intent(this,DeviceShareActivity.class);
            intent.putExtra("imei",mImei);
            intent.putExtra("devicename",""+mtvDeviceName.getText().toString());
            intent.putExtra("icon",mIcon);
            startActivity(intent);
        }  else if (vId == R.id.fl_device_terminal) {
            // The picker needs both the icon list and the current icon; the list only exists after
            // a successful detail response. Otherwise a toast says no icons are available.
            if (!TextUtils.isEmpty(mAllIcons) && !TextUtils.isEmpty(mIcon)) {
                Intent intent = new Intent(this, TuqiangIconSelectActivity.class);
                intent.putExtra("icons", mAllIcons);
                intent.putExtra("icon", mIcon);
                intent.putExtra("imei", mImei);
                intent.putExtra("id_key", KnapsackId);
                startActivityForResult(intent, 40);
            } else {
                showToast("暂无设备图标");
            }

        }
    }

    /**
     * Removal starts only from the positive button; the negative button leaves everything as it
     * is.
     */
    private void showDialog() {
        CommonDialog vCommonDialog = new CommonDialog(this);
        vCommonDialog
                .createDialog()
                .showDialog()
                .setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        unBindKnapsackDevice();
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                })
                .setTextTitle("确定移除设备?");
    }

    @Request(tag = "unBindKnapsackDevice")
    private void unBindKnapsackDevice() {
        showProgressDialog("请稍后...");
        // Answered by onKnapsackUndindResult, which carries the same tag.
        mApiService.unbindDevice(mImei);
    }


    @Response(tag = "unBindKnapsackDevice")
    public void onKnapsackUndindResult(EventBusModel<PackageModel<String>> dateModel) {
        if (dateModel.status != 1) {
            closeProgressDialog();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else {
            int vCode = dateModel.getModel().code;
            if (vCode == 0) {
                closeProgressDialog();
                showToast(dateModel.getModel().message);
                // On success the removal is posted with the value "0" and the screen closes, since
                // the device it showed is gone.
                T.evenbus().post("Device has been deleted", "0");
                finish();
            } else {
                // On a nonzero code the progress dialog is closed and the screen stays open.
                closeProgressDialog();
                showToast(RetCode.getCodeMsg(TachographDetailsActivity.this, dateModel.getModel().code));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch requires RESULT_OK, so a cancelled edit or pick leaves the views unchanged.
        // Code 23 is a rename, copied into both the name and the type views.
        if (requestCode == 23 && resultCode == RESULT_OK) {
            String vModifyContent = data.getStringExtra("modify_result");
            mtvDeviceName.setText(vModifyContent);
            mtvDeviceType.setText(vModifyContent);
        } else if (requestCode == 33 && resultCode == RESULT_OK) {
            String vModifyContent = data.getStringExtra("modify_result");
            mTvTerminal.setText(vModifyContent);
        } else if (requestCode == 40 && resultCode == RESULT_OK) {
            // Code 40 returns the chosen icon, which is reloaded into both images the same way as
            // in initItemView.
            String vModifyContent = data.getStringExtra("modify_result");
            mLogoBg.setImageResource(Res.getDrawableID(vModifyContent, mImei));
            Glide.with(this)
                    .load(Global.ICON_HOST + "icon_" + vModifyContent + ".png")
                    .error(com.fennovel.smarthome.frame.R.drawable.frame_default_head_icon)
                    .into(mLogo);
            // mIcon is updated so that a later share or picker launch uses the new icon, and the
            // choice is also posted under select_icon.
            mIcon = vModifyContent;
            T.evenbus().post("select_icon", vModifyContent);
        }
    }
}
