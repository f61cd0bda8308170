package com.fennovel.smarthome.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.CarLockBean;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

/**
 * 车位锁信息：服务器记下的电量、在线状态、车位上有无车、锁的升降
 */
public class ParkingLockInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_lock_info);
        getParkingLock(getIntent().getStringExtra("imei"));
    }

    @Request(tag = "getParkingLock")
    public void getParkingLock(String imei) {
        showProgressDialog("请稍后...");
        Api.getInstance().getParkingLock(imei);
    }

    @Response(tag = "getParkingLock")
    public void onParkingLockResult(EventBusModel<PackageModel<CarLockBean>> pModel) {
        closeProgressDialog();
        if (pModel.status != 1) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else if (pModel.getModel().code != 0) {
            showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
        } else {
            CarLockBean vLock = pModel.getModel().getResult();
            ((TextView) findViewById(R.id.tv_lock_power)).setText(vLock.getElectQuantity() + "%");
            ((TextView) findViewById(R.id.tv_lock_connect)).setText("0".equals(vLock.getStatus()) ? "离线" : "在线");
            ((TextView) findViewById(R.id.tv_lock_car)).setText("1".equals(vLock.getCar()) ? "有车" : "无车");
            ((TextView) findViewById(R.id.tv_lock_status)).setText("1".equals(vLock.getLockStatus()) ? "已升起" : "已降下");
        }
    }
}
