package com.fennovel.smarthome.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.constant.BluetoothUtils;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.views.NavigationView;

/**
 * 车位锁：经蓝牙（BluetoothUtils）连上锁，读出锁的状态与电量，升起、降下车位锁
 */
public class ParkingLockActivity extends BaseActivity {

    private TextView mTvConnect;
    private TextView mTvPower;
    private TextView mTvLock;
    private BluetoothUtils mBluetoothUtils;
    private String mImei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_lock);
        mImei = getIntent().getStringExtra("imei");
        NavigationView vNavigationView = findViewById(R.id.nav_bar);
        vNavigationView.setTitleText(getIntent().getStringExtra("devicename"));
        vNavigationView.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ParkingLockActivity.this, ParkingLockInfoActivity.class).putExtra("imei", mImei));
            }
        });
        mTvConnect = findViewById(R.id.tv_lock_connect);
        mTvPower = findViewById(R.id.tv_lock_power);
        mTvLock = findViewById(R.id.tv_lock_status);
        // 连上之前先显示列表中的电量
        mTvPower.setText(getIntent().getStringExtra("electQuantity") + "%");

        // BluetoothUtils 从 SharedPre 取锁的 mac 地址
        SharedPre.getInstance(this).saveParkingLockMac(getIntent().getStringExtra("macaddress_key"));
        BluetoothAdapter vAdapter = BluetoothAdapter.getDefaultAdapter();
        if (vAdapter == null || !vAdapter.isEnabled()) {
            showToast("请先打开手机蓝牙");
        }
        mTvConnect.setText("正在连接车位锁...");
        mBluetoothUtils = BluetoothUtils.getInstance(this);
        mBluetoothUtils.connect();
    }

    /**
     * 升起、降下
     */
    public void lock(View pView) {
        if (pView.getId() == R.id.bt_lock_up) {
            mBluetoothUtils.UpLock();
        } else {
            mBluetoothUtils.DownLock();
        }
    }

    /**
     * BluetoothUtils 的回复（在蓝牙的线程上）：0 连接/断开，6 令牌已取得，5 锁的状态（true 为升起），
     * 4 电量 value，3 降下的结果，2 升起的结果
     */
    public void bluetoothStatus(final int status, final boolean ok, final int value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case 0:
                        mTvConnect.setText(ok ? "已连接" : "连接已断开");
                        break;
                    case 6:
                        mBluetoothUtils.getLockStatus();
                        break;
                    case 5:
                        mTvLock.setText(ok ? "已升起" : "已降下");
                        mBluetoothUtils.getPower();
                        break;
                    case 4:
                        if (ok) {
                            mTvPower.setText(value + "%");
                        }
                        break;
                    case 3:
                    case 2:
                        if (ok) {
                            mBluetoothUtils.getLockStatus();
                        } else {
                            showToast(status == 2 ? "升起失败" : "降下失败");
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBluetoothUtils.destroy();
    }
}
