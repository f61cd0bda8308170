package com.fennovel.smarthome.frame.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.adapter.ShareAdapter;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.ShareManagerEntity;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

/**
 * 设备分享：分享码，以及已分享的用户（可解除共享）
 */
public class DeviceShareActivity extends BaseActivity implements ShareAdapter.UnbindShareListener {

    private String mImei;
    private TextView mTvCode;
    private ShareAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity_device_share);
        mImei = getIntent().getStringExtra("imei");
        ((TextView) findViewById(R.id.share_device_name)).setText(getIntent().getStringExtra("devicename"));
        Glide.with(this).load(Global.ICON_HOST + "icon_" + getIntent().getStringExtra("icon") + ".png").error(R.drawable.frame_default_head_icon).into((ImageView) findViewById(R.id.share_device_icon));
        mTvCode = (TextView) findViewById(R.id.share_code);
        mAdapter = new ShareAdapter(this, this);
        ((ListView) findViewById(R.id.share_list)).setAdapter(mAdapter);
        getShareQRCode();
        getShareManagers();
    }

    @Request(tag = "getShareQRCode")
    public void getShareQRCode() {
        Api.getInstance().getShareQRCode(mImei);
    }

    @Response(tag = "getShareQRCode")
    public void onShareQRCodeResult(EventBusModel<PackageModel<String>> pModel) {
        if (ok(pModel)) {
            mTvCode.setText(pModel.getModel().getResult());
        }
    }

    @Request(tag = "getShareManagers")
    public void getShareManagers() {
        Api.getInstance().getShareManagers(mImei);
    }

    @Response(tag = "getShareManagers")
    public void onShareManagersResult(EventBusModel<PackageModel<ShareManagerEntity>> pModel) {
        if (ok(pModel)) {
            mAdapter.setData(pModel.getModel().getResult().getShareUsers());
        }
    }

    @Override
    public void unbindUser(int position, String pAccount) {
        unBindShare(pAccount);
    }

    @Request(tag = "unBindShare")
    public void unBindShare(String account) {
        showProgressDialog("请稍后...");
        Api.getInstance().unBindShare(mImei, account);
    }

    // 解除后重新取分享列表
    @Response(tag = "unBindShare")
    public void onUnBindShareResult(EventBusModel<PackageModel<String>> pModel) {
        closeProgressDialog();
        if (ok(pModel)) {
            showToast(pModel.getModel().message);
            getShareManagers();
        }
    }

    private boolean ok(EventBusModel<? extends PackageModel<?>> pModel) {
        if (pModel.status != 1) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
            return false;
        }
        if (pModel.getModel().code != 0) {
            showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
            return false;
        }
        return true;
    }
}
