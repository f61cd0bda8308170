package com.fennovel.smarthome.media.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

/**
 * 设备的 WiFi 热点：名称是 imei，密码是 imei 的第 8 到 15 位。
 */
public class WifiUtils {
    private final WifiManager mWifiManager;
    private final String mSsid;
    private final String mPwd;

    public WifiUtils(Context context, String ssid, String pwd) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mSsid = ssid;
        mPwd = pwd;
    }

    /** Whether the phone is on the device's hotspot now. */
    public boolean isTargetWifi() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info != null && ("\"" + mSsid + "\"").equals(info.getSSID());
    }

    /** Joins the device's hotspot and waits up to 10 s for it. */
    boolean connectTargetWifi() throws InterruptedException {
        if (!isTargetWifi()) {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = "\"" + mSsid + "\"";
            config.preSharedKey = "\"" + mPwd + "\"";
            mWifiManager.enableNetwork(mWifiManager.addNetwork(config), true);
            mWifiManager.reconnect();
        }
        for (int i = 0; i < 20 && !isTargetWifi(); i++) {
            Thread.sleep(500);
        }
        return isTargetWifi();
    }

    /** On the hotspot the device is the gateway. */
    String getGatewayIp() {
        return Formatter.formatIpAddress(mWifiManager.getDhcpInfo().gateway);
    }
}
