/*
 * Shows and edits the settings of one device, named by the "imei" intent extra. onCreate binds the
 * views and then calls getDeviceInfo. Each @Request method has a @Response method with the same
 * tag ("deviceInfo", "device", "versionQuerying", "editdeviceInfo"). Each request opens a progress
 * dialog, and its response closes it on every path. The device-info response fills the fields that
 * show() later passes to the edit, share and icon-picker screens. Edited values come back through
 * onActivityResult, keyed by request code.
 */
package com.fennovel.smarthome.elderly.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennovel.smarthome.elderly.R;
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
import com.lanreto.frame.T;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

/**
 * description：设备更多设置
 */
public class ElderlyMoreActivity extends BaseActivity {

    private ImageView mLogo;
    private ImageView mLogoBg;
    private Api mApiService;
    private String mStatus;
    /**
     * Icon id from the device info, replaced after the icon picker returns; it forms both the
     * drawable lookup and the Glide URL.
     */
    private String mIcon;
    /**
     * Passed unchanged to the icon picker; while it is still null, because device info has not
     * loaded, the picker will not open.
     */
    private String mAllIcons;

    private TextView mUserTv;
    //实体设备
    private DevicesEntity mDevice;
    //ui
    private FrameLayout mSoftVersiomNoFL;
    private TextView tvImei;
    private TextView tvExpirationTime;
    private TextView tvPhone;
    private TextView tvBirthDay;
    private TextView tvDeviceName;
    private TextView tvName;
    private TextView tvShare;
    private String mImei;
    private AlertDialog dialog;
    /**
     * Starts empty, then holds one of the two identity labels; showPrompt treats any value other
     * than the child label as elderly.
     */
    private String mUser = "";
    private String KnapsackId;
    /**
     * Sent as "id_key" to the edit screen; it stays empty until onDeviceInfoResult succeeds.
     */
    private String mDeviceId = "";
    /**
     * Hex 0X0010 equals decimal 16.
     */
    private static final int DEVICE_NAME_REQUEST_CODE = 0X0010;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elderly_activity_elderly_more);
        mApiService = Api.getInstance();

        // Every API call and every child screen is keyed by this value.
        mImei = getIntent().getStringExtra("imei");
        initItemView();
        // Must run after initItemView, because the response writes into the views bound there.
        getDeviceInfo();
    }


    private void initItemView() {
        mLogo = (ImageView) findViewById(R.id.elderly_iv_logo);
        mLogoBg = (ImageView) findViewById(R.id.elderly_iv_bg);
        tvName = (TextView) findViewById(R.id.tv_elderly_name);
        tvImei = (TextView) findViewById(R.id.tv_imei);
        tvDeviceName = (TextView) findViewById(R.id.tv_device_name);
        tvExpirationTime = (TextView) findViewById(R.id.tv_expiration_time);
        tvBirthDay = (TextView) findViewById(R.id.tv_birth_day);
        mSoftVersiomNoFL = (FrameLayout) findViewById(R.id.fl_elderly_soft_version);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvShare = (TextView) findViewById(R.id.btn_share_device);
        mUserTv = (TextView) findViewById(R.id.elderly_user);
    }


    /**
     * Routes a click by view id. The three edit rows open ElderlyEditActivity with the same
     * "elderly_flag" value as their request code: 16 for the name, 21 for the birthday and 18 for
     * the phone. For example, the birthday row sends flag 21, and a RESULT_OK result for code 21
     * writes "modify_result" into tvBirthDay.
     */
    public void show(View pView) {
        Intent intent = new Intent(ElderlyMoreActivity.this, ElderlyEditActivity.class);
        intent.putExtra("imei", mImei);
        intent.putExtra("id_key", mDeviceId);
        int id = pView.getId();
        if (id == R.id.fl_device_name) {
            //设备昵称
            intent.putExtra("deviceName", tvDeviceName.getText().toString() + "");
            intent.putExtra("elderly_flag", 16);
            startActivityForResult(intent, DEVICE_NAME_REQUEST_CODE);
        } else if (id == R.id.fl_elderly_birth) {
            //生日
            intent.putExtra("birthday", tvBirthDay.getText().toString());
            intent.putExtra("elderly_flag", 21);
            startActivityForResult(intent, 21);
        } else if (id == R.id.fl_elderly_phone) {
            //终端号码
            intent.putExtra("elderly_phone", tvPhone.getText().toString() + "");
            intent.putExtra("elderly_flag", 18);
            startActivityForResult(intent, 18);
        } else if (id == R.id.btn_delete_device) {
            showDialog();
        } else if (id == R.id.btn_share_device) {
            Intent vIntent = new Intent(ElderlyMoreActivity.this, DeviceShareActivity.class);
            vIntent.putExtra("imei", mImei);
            vIntent.putExtra("devicename", tvDeviceName.getText().toString() + "");
            vIntent.putExtra("icon", mIcon);
            startActivity(vIntent);
        } else if (id == R.id.fl_terminal) {
            // Both values come only from a successful device-info response, so a tap before it
            // arrives only shows a toast.
            if (TextUtils.isEmpty(mAllIcons) || TextUtils.isEmpty(mIcon)) {
                showToast("暂无设备图标");
            } else {
                Intent vIntent = new Intent(ElderlyMoreActivity.this, TuqiangIconSelectActivity.class);
                vIntent.putExtra("icons", mAllIcons);
                vIntent.putExtra("icon", mIcon);
                vIntent.putExtra("imei", mImei);
                // KnapsackId holds the same id as mDeviceId; both are set from
                // devicesEntity.getId().
                vIntent.putExtra("id_key", KnapsackId);
                startActivityForResult(vIntent, 40);
            }
        } else if (id == R.id.fl_elderly_soft_version) {
            //版本检测
            versionQuery();
        } else if (id == R.id.fl_elderly_user) {
            showPrompt();
        }
    }


    private AlertDialog supportDvdialog;

    /**
     * 说明提示框
     */
    public void showSupportDevices(Context context, String content) {
        LayoutInflater inflaterAd = LayoutInflater.from(context);
        LinearLayout TopAdLayout = (LinearLayout) inflaterAd.inflate(R.layout.frame_dialog_alarm_setting_support_dv, null);
        supportDvdialog = new AlertDialog.Builder(context, R.style.frame_home_ad_AlertDialogStyle).create();
        supportDvdialog.setCancelable(true);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        TextView understand = (TextView) TopAdLayout.findViewById(R.id.but_understand);
        //说明
        TextView push_img_mc_types_tv = (TextView) TopAdLayout.findViewById(R.id.push_img_mc_types_tv);
        push_img_mc_types_tv.setText(content);
        if (!isFinishing()) {
            supportDvdialog.show();
        }
        WindowManager.LayoutParams params = supportDvdialog.getWindow()
                .getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = (int) (width * 0.8);
        supportDvdialog.getWindow().setAttributes(params);
        supportDvdialog.getWindow().setContentView(TopAdLayout);
        understand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() closes the dialog; the dialog is also cancelable by back press, through
                // setCancelable(true).
                supportDvdialog.cancel();
            }
        });
    }

    //软件版本号查询
    @Request(tag = "versionQuerying")
    public void versionQuery() {
        showProgressDialog("正在查询...");
        Api.getInstance().sendCommd(mImei, "VERSION#");
    }

    //软件版本号查询
    @SuppressWarnings("unchecked")
    @Response(tag = "versionQuerying")
    public void versionQueryResult(EventBusModel<PackageModel<String>> dateModel) {
        if (dateModel.status != 1) {
            closeProgressDialog();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
            return;
        }
        closeProgressDialog();
        int vCode = dateModel.getModel().code;
        if (vCode == 0) {
            showSupportDevices(this, dateModel.getModel().getResult());//说明
            showToast(dateModel.getModel().getData());
            return;
        }
        showToast(RetCode.getCodeMsg(this, dateModel.getModel().code));
    }


    //解绑设备
    @Request(tag = "device")
    public void unBindDevice() {
        showProgressDialog("请稍后...");
        mApiService.unbindDevice(mImei);
    }


    @SuppressWarnings("unchecked")
    @Response(tag = "device")
    public void onUndindDeviceResult(EventBusModel<PackageModel<String>> dateModel) {
        if (dateModel.status != 1) {
            closeProgressDialog();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
            return;
        }
        int vCode = dateModel.getModel().code;
        if (vCode == 0) {
            closeProgressDialog();
            showToast(dateModel.getModel().message);
            T.evenbus().post("Device has been deleted", "0");//删除成功后发出通知
            finish();
            return;
        }
        // On a non-zero code the progress dialog is closed, and only the message for that code is
        // shown.
        closeProgressDialog();
        showToast(RetCode.getCodeMsg(this, dateModel.getModel().code));
    }


    //获取设备信息
    @Request(tag = "deviceInfo")
    public void getDeviceInfo() {
        showProgressDialog("请求数据中,请稍后...");
        mApiService.getDetailDevice(mImei);
    }


    @SuppressWarnings("unchecked")
    @Response(tag = "deviceInfo")
    public void onDeviceInfoResult(EventBusModel<PackageModel<DevicesEntity>> pModel) {
        if (pModel.status != 1) {
            closeProgressDialog();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
            return;
        }
        PackageModel<DevicesEntity> model = pModel.getModel();
        if (model.code == 0) {
            DevicesEntity devicesEntity = model.getResult();
            String name;
            if (devicesEntity.getName() != null && !devicesEntity.getName().isEmpty()) {
                name = devicesEntity.getName();
            } else {
                name = devicesEntity.getImei();
            }
            // The share button appears only when isMaster equals "0"; otherwise its visibility
            // stays as the layout sets it.
            if (devicesEntity.getIsMaster() != null && !devicesEntity.getIsMaster().isEmpty()) {
                if (devicesEntity.getIsMaster().equals("0")) {
                    tvShare.setVisibility(View.VISIBLE);
                }
            }

            // KnapsackId and mDeviceId both get devicesEntity.getId(). The icon picker receives
            // KnapsackId, and the edit screens receive mDeviceId as "id_key".
            this.KnapsackId = devicesEntity.getId();
            this.mAllIcons = devicesEntity.getAllIcon();
            this.mIcon = devicesEntity.getIcon();

            // The background drawable comes from Res, and the foreground loads from ICON_HOST plus
            // "icon_<id>.png"; for icon "3" that is ".../icon_3.png". It falls back to the default
            // head image on error.
            mLogoBg.setImageResource(Res.getDrawableID(devicesEntity.getIcon(), mImei));
            Glide
                    .with(this)
                    .load(Global.ICON_HOST + "icon_" + devicesEntity.getIcon() + ".png")
                    .error(com.fennovel.smarthome.frame.R.drawable.frame_default_head_icon)
                    .into(mLogo);
            tvName.setText(name);
            tvImei.setText("IMEI号：" + devicesEntity.getImei());
            // Only "child" maps to the child label; any other identity, null included, maps to the
            // elderly label.
            mUser = TextUtils.equals("child", devicesEntity.getUserIdentity()) ? "孩子" : "老人";
            mUserTv.setText(mUser);
            tvDeviceName.setText(devicesEntity.getName());
            tvBirthDay.setText(devicesEntity.getBirth());
            tvExpirationTime.setText(devicesEntity.getExpiration());
            tvPhone.setText(devicesEntity.getPhone());
            mUserTv.setText(mUser);

            mDeviceId = devicesEntity.getId();
            closeProgressDialog();
            return;
        }
        // On a non-zero code this path closes the progress dialog.
        closeProgressDialog();
        showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DEVICE_NAME_REQUEST_CODE && resultCode == RESULT_OK) {
            //设备名
            String deviceName = data.getStringExtra("modify_result");
            tvDeviceName.setText(deviceName);

            // The header name follows the edited device name as well.
            tvName.setText(deviceName);
        } else if (requestCode == 18 && resultCode == RESULT_OK) {
            //终端号码
            String elderlyPhone = data.getStringExtra("modify_result");
            tvPhone.setText(elderlyPhone);


        } else if (requestCode == 21 && resultCode == RESULT_OK) {
            //生日
            String brithday = data.getStringExtra("modify_result");
            tvBirthDay.setText(brithday);
        } else if (requestCode == 40 && resultCode == RESULT_OK) {
            //图标选择完毕
            String vModifyContent = data.getStringExtra("modify_result");
            mLogoBg.setImageResource(Res.getDrawableID(vModifyContent, mImei));
            Glide
                    .with(this)
                    .load(Global.ICON_HOST + "icon_" + vModifyContent + ".png")
                    .error(com.fennovel.smarthome.frame.R.drawable.frame_default_head_icon)
                    .into(mLogo);
            mIcon = vModifyContent;
            // Posts the new icon id on the event bus under "select_icon".
            T.evenbus().post("select_icon", vModifyContent);
        }

    }

    /**
     * Asks for confirmation; only the positive button starts the unbind, and the negative button
     * does nothing.
     */
    public void showDialog() {
        CommonDialog vCommonDialog = new CommonDialog(this);
        vCommonDialog.createDialog()
                .showDialog()
                .setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        unBindDevice();
                    }

                    @Override
                    public void onNegativeButtonClick() {
                    }
                })
                .setTextTitle("确定移除设备?");
    }


    /**
     * 用户类型选择框
     */
    public void showPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.frame_share_dialog_activity_Style);
        LayoutInflater inflater = LayoutInflater.from(this);
        View mInflate = inflater.inflate(R.layout.elderly_select_list, null);
        TextView elderlyTv = (TextView) mInflate.findViewById(R.id.elderly);
        TextView childTv = (TextView) mInflate.findViewById(R.id.child);
        elderlyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog field is assigned below before show(), so it is set by the time any
                // click arrives.
                dialog.dismiss();
                mUser = "老人";
                mUserTv.setText(mUser);
                // mUser was just set to the elderly label, so this always sends "oldman".
                editDeviceInfo("userIdentity", TextUtils.equals("孩子", mUser) ? "child" : "oldman");
            }
        });

        childTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mUser = "孩子";
                mUserTv.setText(mUser);
                // mUser was just set to the child label, so this always sends "child".
                editDeviceInfo("userIdentity", TextUtils.equals("孩子", mUser) ? "child" : "oldman");
            }
        });


        mInflate.findViewById(R.id.cance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (TextUtils.equals("孩子", mUser)) {
            elderlyTv.setTextColor(getResources().getColor(R.color.frame_color_7d7d7d));
            childTv.setTextColor(getResources().getColor(R.color.frame_color_29b473));
        } else {
            elderlyTv.setTextColor(getResources().getColor(R.color.frame_color_29b473));
            childTv.setTextColor(getResources().getColor(R.color.frame_color_7d7d7d));
        }

        dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);   //此处可以设置dialog显示的位置

        // Set after show(), so the inflated layout replaces the builder's default content.
        window.setContentView(mInflate);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();   //宽度设置为屏幕宽度
        dialog.getWindow().setAttributes(p);
    }


    //修改设备信息
    @Request(tag = "editdeviceInfo")
    public void editDeviceInfo(String key, String value) {
        showProgressDialog("数据提交中,请稍后");
        mApiService.editerDevice(mImei, key, value, "");
    }


    //修改设备信息结果
    @SuppressWarnings("unchecked")
    @Response(tag = "editdeviceInfo")
    public void onSaveResult(EventBusModel<PackageModel<String>> pModel) {
        if (pModel.status != 1) {
            closeProgressDialog();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
            return;
        }
        int vCode = pModel.getModel().code;
        if (vCode == 0) {
            closeProgressDialog();
            showToast(pModel.getModel().message);
            return;
        }
        closeProgressDialog();
        showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
        getDeviceInfo();
    }

}
