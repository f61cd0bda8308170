package com.fennovel.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Switch;

import com.bumptech.glide.Glide;
import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.SetEntity;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.ui.CommonDialog;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.lanreto.frame.T;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

/**
 * 设置: 读取用户设置后进入账号绑定、告警设置、声音设置; 另有手势锁、关于、帮助、清除缓存、自动更新和退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private SetEntity mSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        for (int id : new int[]{R.id.setting_account_bind, R.id.setting_alarm, R.id.setting_voice, R.id.setting_lock,
                R.id.setting_about, R.id.setting_help, R.id.setting_clean_cache, R.id.setting_logout}) {
            findViewById(id).setOnClickListener(this);
        }
        Switch autoUpdate = (Switch) findViewById(R.id.setting_auto_update);
        autoUpdate.setChecked(SharedPre.getInstance(this).getAutoUpadate());
        autoUpdate.setOnCheckedChangeListener((buttonView, isChecked) -> SharedPre.getInstance(this).saveAutoUpadate(isChecked));
    }

    /**
     * 子页面改过的设置, 回到本页时重新读取
     */
    @Override
    protected void onResume() {
        super.onResume();
        getSettings();
    }

    @Request(tag = "getSettings")
    private void getSettings() {
        Api.getInstance().getSettings();
    }

    @Response(tag = "getSettings")
    private void settingsRes(EventBusModel<PackageModel<SetEntity>> busModel) {
        if (busModel.status != 1) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else if (busModel.getModel().code != 0) {
            showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
        } else {
            mSetting = busModel.getModel().getResult();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_account_bind:
                if (mSetting != null) {
                    startActivity(new Intent(this, AccountBindActivity.class)
                            .putExtra("qqBindFlag", mSetting.isQqBindFlag())
                            .putExtra("wxBindFlag", mSetting.isWxBindFlag()));
                }
                break;
            case R.id.setting_alarm:
                if (mSetting != null) {
                    startActivity(new Intent(this, AlarmSettingActivity.class)
                            .putExtra("videoSwitch", mSetting.getPushVideoSwitch())
                            .putExtra("imageSwitch", mSetting.getPushImgSwitch())
                            .putExtra("alarmSwich", mSetting.getAlarmSwitch())
                            .putExtra("pushImgMcTypes", mSetting.getPushImgMcTypes())
                            .putExtra("pushVideoMcTypes", mSetting.getPushVideoMcTypes())
                            .putExtra("cameraSet", mSetting.getCameraSet())
                            .putExtra("imageSwitchflag", mSetting.getPushImgSwitchFlag())
                            .putExtra("videoSwitchflag", mSetting.getPushVideoSwitchFlag()));
                }
                break;
            case R.id.setting_voice:
                if (mSetting != null) {
                    startActivity(new Intent(this, VoiceSettingActivity.class)
                            .putExtra("voiceSwitch", mSetting.getVoiceSwitch())
                            .putExtra("warningToneSwitch", mSetting.getWarningToneSwitch())
                            .putExtra("shakeSwitch", mSetting.getShakeSwitch())
                            .putExtra("promptTone", mSetting.getPromptTone())
                            .putExtra("warningTone", mSetting.getWarningTone()));
                }
                break;
            case R.id.setting_lock:
                startActivity(LockSettingActivity.class);
                break;
            case R.id.setting_about:
                startActivity(AboutActivity.class);
                break;
            case R.id.setting_help:
                // 帮助页需要设备类型参数, 没有设备时 urlParams 为空
                Bundle urlParams = getIntent().getBundleExtra("urlParams");
                if (urlParams != null) {
                    startActivity(new Intent(this, HelperActivity.class).putExtra("urlParams", urlParams));
                }
                break;
            case R.id.setting_clean_cache:
                cleanCache();
                break;
            case R.id.setting_logout:
                new CommonDialog(this).createDialog().setTextTitle("确定退出登录？").setTextOk("确定").setTextCancel("取消")
                        .setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onPositiveButtonClick() {
                                logout();
                            }

                            @Override
                            public void onNegativeButtonClick() {
                            }
                        }).showDialog();
                break;
        }
    }

    /**
     * 清除图片缓存、下载任务, 以及 smarthome 目录下除 media 和 media_photo 以外的文件
     */
    private void cleanCache() {
        Glide.get(this).clearMemory();
        T.http().downloadManager().cleanAll();
        new Thread(() -> {
            Glide.get(this).clearDiskCache();
            File[] files = new File(Environment.getExternalStorageDirectory(), "smarthome").listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (!file.getName().equals("media") && !file.getName().equals("media_photo")) {
                    deleteFiles(file);
                }
            }
        }).start();
        showToast("缓存已清除");
    }

    private void deleteFiles(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            file.delete();
            return;
        }
        for (File f : files) {
            deleteFiles(f);
        }
    }

    @Request(tag = "logout")
    private void logout() {
        Api.getInstance().accountLogout(Global.mDeviceIMEI);
    }

    /**
     * 服务器应答与否都退出: 清除登录信息, 停止推送, 关闭所有页面回到登录页
     */
    @Response(tag = "logout")
    private void logoutRes(EventBusModel<PackageModel<String>> busModel) {
        SharedPre share = SharedPre.getInstance(this);
        share.saveToken("");
        share.saveAutoLogin(false);
        share.saveUserInfo("");
        JPushInterface.stopPush(getApplicationContext());
        Global.exit();
        startActivity(LoginActivity.class);
    }
}
