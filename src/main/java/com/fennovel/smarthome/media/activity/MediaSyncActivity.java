/*
 * Connects the phone to the device's Wi-Fi network, then runs a MediaSyncHelper task that delivers
 * an FTP client. The screen shows the imei as the network name and part of it as the password, and
 * passes both to WifiUtils. If the phone is not already on that network, a WIFI,ON command goes to
 * the device through Api. A successful response starts the sync, and each sync failure retries on
 * a fresh helper up to 30 attempts. With a client in hand, the photo and video buttons open
 * MediaActivity. onDestroy runs one last helper carrying that client.
 */
package com.fennovel.smarthome.media.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.media.R;
import com.fennovel.smarthome.media.utils.MediaSyncHelper;
import com.fennovel.smarthome.media.utils.WifiUtils;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import org.apache.commons.net.ftp.FTPClient;

public class MediaSyncActivity extends BaseActivity implements MediaSyncHelper.MediaSyncStateListener {

    private String           imei            = "123456789012345";
    private String           pwd             = "89012345";
    /**
     * Becomes true in onMediaSyncComplete. onResume recomputes it from the current network and the
     * stored client.
     */
    private boolean          isMediaSyncSuccess             = false;
    /**
     * Set once the device accepts WIFI,ON. After that, tapping the icon retries the sync instead
     * of resending the command.
     */
    private boolean          hasOpenWifeCommand             = false;
    private TextView         mWifiText;
    private ImageView        mWifiIcon;
    private WifiUtils        mWifiUtils;
    private FTPClient        mFTPClient;
    private MediaSyncHelper  mSyncHelper;
    /**
     * Counts failed attempts across all helpers and is not reset here, so the 30-attempt cap
     * covers the whole life of the screen.
     */
    private int connectTimes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_sync);
        imei = getIntent().getStringExtra("imei");
        // The password is characters 7 through 14 of the imei, so the extra must hold at least 15
        // characters. For a 15-character imei this is its last eight.
        pwd = imei.substring(7, 15);
        ((TextView) findViewById(R.id.wifi_name)).setText("wifi名称：" + imei);
        ((TextView) findViewById(R.id.wifi_pwd)).setText("wifi密码：" + pwd);
        mWifiText = (TextView) findViewById(R.id.sync_wifi_state_text);
        mWifiIcon = (ImageView) findViewById(R.id.sync_wifi_state_icon);
        mWifiUtils = new WifiUtils(this, imei, pwd);
        mSyncHelper = new MediaSyncHelper();
        mSyncHelper.setSyncStateListener(this);
        // When the phone is already on the device network, sync starts at once without asking the
        // device to switch its Wi-Fi on.
        if (mWifiUtils.isTargetWifi()) {
            mSyncHelper.execute(mWifiUtils);
        } else {
            sendCommd("WIFI,ON");
        }
    }


    @Override
    public void onMediaSyncStart() {

    }

    @Override
    public void onMediaSyncError(String errorMessage) {
        isMediaSyncSuccess = false;
        connectTimes++;
        // The count rises before the check. The 30th failure makes it 30, which fails the test, so
        // 30 attempts run in total before the failure toast.
        if(connectTimes < 30){
            mSyncHelper = new MediaSyncHelper();
            mSyncHelper.setSyncStateListener(this);
            mSyncHelper.execute(mWifiUtils);
        }else{
            // Only the final failure closes the progress dialog; it stays up through the retries.
            closeProgressDialog();
            showToast("连接失败!请检测wifi热点是否开启,然后手动重试!");
        }
        Log.e("lzx","重连次数 ===================="+connectTimes);
    }

    @Override
    public void onMediaSyncComplete(FTPClient client) {
        // Closes the dialog opened by sendCommd or by a manual retry.
        closeProgressDialog();
        mFTPClient = client;
        isMediaSyncSuccess = true;
        changeWifiState();
    }

    public void onClick(View pView) {
        int viewId = pView.getId();
        if (viewId == R.id.sync_wifi_state_icon) {
            if (isMediaSyncSuccess) {
                showToast("已经成功连接设备!");
            } else {
                if (hasOpenWifeCommand) {
                    // A tap while a helper is still running is ignored, so the icon never starts a
                    // second concurrent sync.
                    if (!mSyncHelper.isRunning()) {
                        showProgressDialog("请稍后...");
                        mSyncHelper = new MediaSyncHelper();
                        mSyncHelper.setSyncStateListener(this);
                        mSyncHelper.execute(mWifiUtils);
                    }
                } else {
                    sendCommd("WIFI,ON");
                }
            }
        } else if (viewId == R.id.to_image_bt) {
            // Both media buttons stay inert until a sync has produced a client.
            if (!isMediaSyncSuccess) {
                showToast("点击图标，连接设备");
            } else {
                Intent vIntent = new Intent(this, MediaActivity.class);
                vIntent.putExtra("mediaType", "media_photo");
                vIntent.putExtra("imei", imei);
                startActivity(vIntent);
            }

        } else if (viewId == R.id.to_vedio_bt) {
            if (!isMediaSyncSuccess) {
                showToast("点击图标，连接设备");
            } else {
                Intent vIntent = new Intent(this, MediaActivity.class);
                vIntent.putExtra("mediaType", "media_video");
                vIntent.putExtra("imei", imei);
                startActivity(vIntent);
            }
        }
    }

    @Request(tag = "sendCommd") public void sendCommd(String com) {
        showProgressDialog("请稍后...");
        // The reply reaches resSendCommd through the shared sendCommd tag. The progress dialog
        // stays open until the sync ends or fails.
        Api.getInstance().sendSeachDeviceState(imei, com);
    }

    @Response(tag = "sendCommd") public void resSendCommd(EventBusModel<PackageModel<String>> pEventBusModel) {
        // Code 0 means the command was accepted; sync then starts on a new helper, since a helper
        // cannot be executed twice.
        if (pEventBusModel.getModel().code == 0) {
            hasOpenWifeCommand = true;
            mSyncHelper = new MediaSyncHelper();
            mSyncHelper.setSyncStateListener(this);
            mSyncHelper.execute(mWifiUtils);
        } else {
            hasOpenWifeCommand = false;
            showToast("开启热点失败!");
            closeProgressDialog();
        }
    }

    private void changeWifiState() {
        if (isMediaSyncSuccess) {
            mWifiText.setText("设备已连接");
            // Connected shows green text; not connected shows white at half alpha (0x80).
            mWifiText.setTextColor(Color.parseColor("#29b473"));
            mWifiIcon.setImageDrawable(getResources().getDrawable(R.drawable.frame_connect_wifi_succ));
        } else {
            mWifiText.setText("设备未连接");
            mWifiText.setTextColor(Color.parseColor("#80ffffff"));
            mWifiIcon.setImageDrawable(getResources().getDrawable(R.drawable.frame_connect_wifi_fail));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen may find the phone off the device network. The connected state
        // therefore needs both the target Wi-Fi and a client from an earlier sync.
        isMediaSyncSuccess =  mWifiUtils.isTargetWifi() && mFTPClient != null;
        changeWifiState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSyncHelper != null && mSyncHelper.isRunning()) {
            // A running helper is flagged as a destroy task and then cancelled with interruption
            // allowed.
            mSyncHelper.setDestroyTask(true);
            mSyncHelper.cancel(true);
        }
        // A listener-less task that only hands over the client to be torn down
        mSyncHelper = new MediaSyncHelper();
        mSyncHelper.setSyncStateListener(null);
        mSyncHelper.setClient(mFTPClient);
        mSyncHelper.setDestroyTask(true);
        mSyncHelper.execute(mWifiUtils);
        // Only the reference is dropped; the final task keeps running after the activity is gone.
        mSyncHelper = null;
    }
}
