package com.fennovel.smarthome.frame.global;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyLocation;
import com.lanreto.frame.T;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 全局数据
 */
public class Global {

    /** 设备标识 (15位), 由 MainApplication.getDeviceUUID 赋值 */
    public static String mDeviceIMEI;

    /** 测试环境开关 (UrlHelper 据此选测试地址); 正式环境为 false */
    public static boolean isTestEnvironment;

    /** 录音列表离开时置 false (RecordListActivity) */
    public static boolean setRefreshBackground;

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

    /** 用户（手机）位置，百度坐标，address 为其地址；未定位时为 null */
    public static MyLatLng mMyLocation;

    private static MKOfflineMap mOffline;

    /**
     * 用户位置；还没有时发起一次定位（结果存入 mMyLocation），本次返回 null
     */
    public static MyLatLng getUserLocation() {
        if (mMyLocation == null && T.app() != null) {
            new MyLocation(T.app(), (pLatLng, pAddress) -> mMyLocation = pLatLng).onLocation();
        }
        return mMyLocation;
    }

    /**
     * 全应用共用的离线地图（MainActivity 负责 init 和 destroy）
     */
    public static MKOfflineMap getOffline() {
        if (mOffline == null) {
            mOffline = new MKOfflineMap();
        }
        return mOffline;
    }

    private static List<Activity> mActivities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        for (Iterator<Activity> it = mActivities.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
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
