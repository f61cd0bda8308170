package com.fennovel.smarthome.frame.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与字符串互转
 */
public class DateToStringUtils {

    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 时间戳转字符串, format 为空时用 yyyy-MM-dd HH:mm:ss
     */
    public static String timeStamp2Date(long time, String format) {
        return longToDateFormat(time, format == null || format.isEmpty() ? DEFAULT_FORMAT : format);
    }

    public static String longToDateFormat(long time, String format) {
        return new SimpleDateFormat(format).format(new Date(time));
    }

    /**
     * 字符串转日期, 解析失败返回null
     */
    public static Date dateStr2Date(String date, String format) {
        try {
            return new SimpleDateFormat(format).parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    private static long toLong(String date, String format) {
        Date d = dateStr2Date(date, format);
        return d == null ? 0 : d.getTime();
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转毫秒, 解析失败返回0
     */
    public static long dateStr2Long(String date) {
        return toLong(date, DEFAULT_FORMAT);
    }

    public static long dateString2Long(String date) {
        return toLong(date, DEFAULT_FORMAT);
    }

    /**
     * yyyy-MM-dd HH:mm (不带秒) 转毫秒
     */
    public static long dateStr2LongNos(String date) {
        return toLong(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * 列表时间显示: 当天只显示时:分, 其他显示年-月-日
     */
    public static String dateToCustomDate(String date) {
        Date d = dateStr2Date(date, DEFAULT_FORMAT);
        if (d == null) {
            return date;
        }
        String day = longToDateFormat(d.getTime(), "yyyy-MM-dd");
        return day.equals(longToDateFormat(System.currentTimeMillis(), "yyyy-MM-dd"))
                ? longToDateFormat(d.getTime(), "HH:mm") : day;
    }
}
