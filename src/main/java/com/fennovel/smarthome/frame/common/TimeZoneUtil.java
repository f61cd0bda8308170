package com.fennovel.smarthome.frame.common;

import java.util.TimeZone;

public class TimeZoneUtil {

    /**
     * 当前时区ID, 如 Asia/Shanghai
     */
    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
