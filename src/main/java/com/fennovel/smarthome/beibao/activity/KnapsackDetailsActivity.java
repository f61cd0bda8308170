/*
 * Shows one device's details fetched by IMEI and lets the user rename it, change its terminal
 * number, pick an icon, share it or remove it. onCreate reads the imei and icon extras, sends the
 * detail request and binds the views. onKnapsackDeviceInfoResult fills the views and stores the
 * device id, icon and icon list that later taps need. show routes each tap to KnapsackEditActivity
 * with request code 23 or 33, to the icon picker with 40, to the share screen, or to a removal
 * dialog. onActivityResult writes the returned modify_result back into the matching view, so the
 * screen updates without fetching the details again.
 */
package com.fennovel.smarthome.beibao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennovel.smarthome.beibao.R;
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

public class KnapsackDetailsActivity extends BaseActivity
{
    private Api mApiService;
    private String imeiString;
    private TextView mtvDeviceImei;
    private TextView mtvDeviceType;
    private TextView mtvDeviceName;
    private TextView mtvDeviceSim;
    private TextView mtvDeviceEndTime;
    private ImageView mLogo;
    private ImageView mLogoBg;
    /**
     * Icon key. It starts from the intent extra, is replaced by the server's value in the detail
     * result and by the picked key on request 40; the share and icon screens receive its current
     * value.
     */
    private String icon;
    /**
     * Full icon list from the detail result; it stays null until then, which makes the icon-picker
     * tap stop at a toast.
     */
    private String allicon;
    private TextView mTvTerminal;
    private TextView mTvShare;
    /**
     * Device id from the detail result, sent as id_key to the edit and icon screens; it is null if
     * those screens are opened before the result arrives.
     */
    private String KnapsackId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beibao_activity_knapsack_details);
        mApiService = Api.getInstance();
        imeiString = getIntent().getStringExtra("imei");
        icon = getIntent().getStringExtra("icon");
        // Maps the "subor" key to "other" before the key is used for both images in initItemView.
        if (icon.equals("subor"))
        {
            icon = "other";
        }
        // The request is sent before the views are bound, and the result handler writes into these
        // views, so they must be bound by the time it runs.
        getKnapsackDeviceInfo();
        initItemView();
    }
    
    private void initItemView()
    {
        mLogo = findViewById(R.id.tuqiang_iv_logo);
        mLogoBg = findViewById(R.id.tuqiang_iv_bg);
        mtvDeviceImei = findViewById(R.id.mirror_device_imei);
        mtvDeviceType = findViewById(R.id.mirror_device_type);
        mtvDeviceName = findViewById(R.id.mirror_device_name);
        mtvDeviceSim = findViewById(R.id.mirror_device_sim);
        mtvDeviceEndTime = findViewById(R.id.mirror_end_time);
        mTvTerminal = findViewById(R.id.mirror_terminal);
        mTvShare = findViewById(R.id.btn_share_device);
        // The background comes from a local drawable chosen by icon and IMEI, while the logo is
        // loaded from ICON_HOST as icon_<key>.png, e.g. key "other" loads icon_other.png, with the
        // default head icon shown on error.
        mLogoBg.setImageResource(Res.getDrawableID(icon, imeiString));
        Glide.with(this).load(Global.ICON_HOST + "icon_" + icon + ".png").error(com.fennovel.smarthome.frame.R.drawable.frame_default_head_icon).into(mLogo);
    }
    
    /**
     * Shows a progress dialog and asks the API for the device's details; the outcome is handled by
     * onKnapsackDeviceInfoResult, which shares this tag.
     */
    @Request(tag = "getKnapsackDeviceInfo")
    public void getKnapsackDeviceInfo()
    {
        showProgressDialog("请求数据中,请稍后...");
        mApiService.getDetailDevice(imeiString);
    }
    
    @Response(tag = "getKnapsackDeviceInfo")
    public void onKnapsackDeviceInfoResult(EventBusModel<PackageModel<DevicesEntity>> pModel)
    {
        // A status other than 1 means the request itself failed, so only a connection toast is
        // shown; with status 1, code 0 is success and any other code is turned into a message by
        // RetCode.
        if (pModel.status != 1)
        {
            closeProgressDialog();
            showToast("连接服务器失败,请检查网络!");
        }
        else
        {
            PackageModel<DevicesEntity> model = pModel.getModel();
            if (model.code == 0)
            {
                DevicesEntity devicesEntity = model.getResult();
                // Success with no device object still closes the dialog and shows the server's
                // message.
                if (devicesEntity == null)
                {
                    showToast(model.message);
                    closeProgressDialog();
                }
                else
                {
                    String name;
                    // Blank or missing names fall back to the IMEI, so a device named "" with IMEI
                    // 123 shows 123 in both the name and type views.
                    if (devicesEntity.getName() != null && !devicesEntity.getName().isEmpty())
                    {
                        name = devicesEntity.getName();
                    }
                    else
                    {
                        name = devicesEntity.getImei();
                    }
                    // Only an isMaster value of exactly "0" reveals the share button; this method
                    // never hides it.
                    if (devicesEntity.getIsMaster() != null && !devicesEntity.getIsMaster().isEmpty() && devicesEntity.getIsMaster().equals("0"))
                    {
                        mTvShare.setVisibility(View.VISIBLE);
                    }
                    mtvDeviceType.setText(name);
                    mtvDeviceImei.setText("IMEI号：" + devicesEntity.getImei());
                    mtvDeviceName.setText(name);
                    // These three values feed later taps: the id goes out as id_key, and the icon
                    // list plus icon decide whether the icon picker can open. The logo images are
                    // not reloaded from the new icon here.
                    KnapsackId = devicesEntity.getId();
                    icon = devicesEntity.getIcon();
                    allicon = devicesEntity.getAllIcon();
                    mtvDeviceSim.setText(devicesEntity.getSim());
                    mtvDeviceEndTime.setText(devicesEntity.getExpiration());
                    mTvTerminal.setText(devicesEntity.getPhone());
                    closeProgressDialog();
                }
            }
            else
            {
                closeProgressDialog();
                showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
            }
        }
    }
    
    /**
     * Click handler shared by the rows and buttons. The edit intent is built first but used only
     * for the name and terminal rows, whose mirror_flag equals their request code, so
     * KnapsackEditActivity and onActivityResult agree on what is being edited.
     */
    public void show(View pView)
    {
        int vId = pView.getId();
        Intent vIntent = new Intent(KnapsackDetailsActivity.this, KnapsackEditActivity.class);
        vIntent.putExtra("imei", imeiString);
        vIntent.putExtra("id_key", KnapsackId);
        if (vId == R.id.fl_modify_device_name)
        {
            vIntent.putExtra("deviceName", mtvDeviceName.getText().toString());
            vIntent.putExtra("mirror_flag", 23);
            startActivityForResult(vIntent, 23);
        }
        else if (vId == R.id.fl_terminal)
        {
            vIntent.putExtra("terminalNum", mTvTerminal.getText().toString());
            vIntent.putExtra("mirror_flag", 33);
            startActivityForResult(vIntent, 33);
        }
        else if (vId == R.id.btn_delete_device)
        {
            showDialog();
        }
        else if (vId == R.id.btn_share_device)
        {
            Intent intent = new Intent(KnapsackDetailsActivity.this, DeviceShareActivity.class);
            intent.putExtra("imei", imeiString);
            intent.putExtra("devicename", mtvDeviceName.getText().toString() + "");
            intent.putExtra("icon", icon);
            startActivity(intent);
        }
        else if (vId == R.id.fl_device_terminal)//图标选择
        {
            // allicon is set only by the detail result, so tapping before it arrives, or when the
            // server sends no icon list, stops at a toast.
            if (TextUtils.isEmpty(allicon) || TextUtils.isEmpty(icon))
            {
                showToast("暂无设备图标");
                return;
            }
            Intent intent = new Intent(this, TuqiangIconSelectActivity.class);
            intent.putExtra("icons", allicon);
            intent.putExtra("icon", icon);
            intent.putExtra("imei",imeiString);
            intent.putExtra("id_key", KnapsackId);
            startActivityForResult(intent, 40);
        }
    }
    
    /**
     * Asks for confirmation; only the positive button starts the unbind request, and the negative
     * one does nothing here.
     */
    private void showDialog()
    {
        CommonDialog vCommonDialog = new CommonDialog(KnapsackDetailsActivity.this);
        vCommonDialog.createDialog().showDialog().setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener()
        {
            @Override
            public void onNegativeButtonClick()
            {
                
            }
            
            @Override
            public void onPositiveButtonClick()
            {
                unBindKnapsackDevice();
            }
        }).setTextTitle("确定移除设备?");
    }
    
    /**
     * Unbinds by IMEI; the outcome is handled by onKnapsackUndindResult through the shared tag.
     */
    @Request(tag = "unBindKnapsackDevice")
    private void unBindKnapsackDevice()
    {
        showProgressDialog("请稍后...");
        mApiService.unbindDevice(imeiString);
    }
    
    @Response(tag = "unBindKnapsackDevice")
    public void onKnapsackUndindResult(EventBusModel<PackageModel<String>> dateModel)
    {
        if (dateModel.status != 1)
        {
            closeProgressDialog();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
        else
        {
            int vCode = dateModel.getModel().code;
            // Only code 0 counts as success: it shows the server message and finishes after the
            // post below, returning the user from the removed device's screen. Any other code
            // keeps the screen open with a RetCode message.
            switch (vCode)
            {
                case 0:
                    closeProgressDialog();
                    showToast(dateModel.getModel().message);
                    T.evenbus().post("Device has been deleted", "0");
                    finish();
                    break;
                default:
                    closeProgressDialog();
                    showToast(RetCode.getCodeMsg(KnapsackDetailsActivity.this, dateModel.getModel().code));
                    break;
            }
        }
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // "modify_result" is the text the edit screen saved.
        if (requestCode == 23 && resultCode == RESULT_OK)
        {
            String vModifyContent = data.getStringExtra("modify_result");
            mtvDeviceName.setText(vModifyContent);
            mtvDeviceType.setText(vModifyContent);
        }
        else if (requestCode == 33 && resultCode == RESULT_OK)
        {
            String vModifyContent = data.getStringExtra("modify_result");
            mTvTerminal.setText(vModifyContent);
        }
        else if (requestCode == 40 && resultCode == RESULT_OK)
        {
            // A picked icon reloads both images the same way initItemView does and replaces the
            // stored key, so the share screen later receives the new key.
            String vModifyContent = data.getStringExtra("modify_result");
            mLogoBg.setImageResource(Res.getDrawableID(vModifyContent, imeiString));
            Glide.with(this).load(Global.ICON_HOST + "icon_" + vModifyContent + ".png").error(com.fennovel.smarthome.frame.R.drawable.frame_default_head_icon).into(mLogo);
            icon = vModifyContent;
            T.evenbus().post("select_icon", vModifyContent);
        }
    }
}
