package com.fennovel.smarthome.frame.global;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 全局数据
 */
public class Global {

    /** 设备标识 (15位), 由 MainApplication.getDeviceUUID 赋值 */
    public static String mDeviceIMEI;

    public static int mScreenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    /** 设备图标地址前缀, 如 ICON_HOST + "icon_7.png" */
    public static String ICON_HOST = "http://cdn-icons.example/";

    // 车位锁蓝牙 (constant/BluetoothUtils)
    // PLACEHOLDER: 锁的服务及读写特征UUID不在代码中, 需换成设备实际值
    public static UUID bltServerUUID = UUID.fromString("00000000-0000-0000-0000-000000000001");
    public static UUID readDataUUID = UUID.fromString("00000000-0000-0000-0000-000000000002");
    public static UUID writeDataUUID = UUID.fromString("00000000-0000-0000-0000-000000000003");
    /** 标准的通知配置描述符 0x2902 */
    public static UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** PLACEHOLDER: AES-128 密钥不在代码中, 需换成设备实际密钥 */
    public static byte[] key = new byte[16];
    /**
     * 获取令牌指令 (16字节, 回复为 06 02 + 4字节令牌). 06 01 由回复推出;
     * 长度/内容 01 01 仿照查询电量指令, 为占位值
     */
    public static byte[] gettoken = {0x06, 0x01, 0x01, 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private static List<Activity> mActivities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    /**
     * 关闭所有界面
     */
    public static void exit() {
        for (Activity activity : mActivities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
