package com.fennovel.smarthome.frame.common;

import android.content.Context;

public class NetUtil {

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        return Functions.getNetworkState(context) != 0;
    }
}
