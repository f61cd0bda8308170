package com.fennovel.smarthome.frame.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历工具: 月份从1开始, 一周从星期一开始, 日期格式默认 yyyy-MM-dd
 */
public class CalendarHelper {

    public static final String DATEFORMATER = "yyyy-MM-dd";

    public static String getCurrentDate() {
        return getCurrentDate(DATEFORMATER);
    }

    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 今天是本月第几天
     */
    public static int getCurrentNmber() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentDay() {
        return getCurrentNmber();
    }

    public static int getDaysofMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 星期几, 0为星期日 (即日历中该日前面的空格数)
     */
    public static int getDayofWeek(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * a 不早于 b 时返回true, 解析失败返回false
     */
    public static boolean compareDate(String a, String b) {
        return compareDate(a, b, DATEFORMATER);
    }

    public static boolean compareDate(String a, String b, String pattern) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            return !f.parse(a).before(f.parse(b));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * yyyy-MM-dd 转为不补零的 yyyy-M-d, 与日历格子的日期一致
     */
    public static String getDateString(String date) {
        try {
            return new SimpleDateFormat("yyyy-M-d").format(new SimpleDateFormat(DATEFORMATER).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * 上周: 1 返回星期一, 0 返回星期日
     */
    public static String getLastweekDay(int first) {
        Calendar c = thisMonday();
        c.add(Calendar.DAY_OF_MONTH, first == 1 ? -7 : -1);
        return new SimpleDateFormat(DATEFORMATER).format(c.getTime());
    }

    /**
     * 本周星期一
     */
    public static String getThisWeekFistDay() {
        return new SimpleDateFormat(DATEFORMATER).format(thisMonday().getTime());
    }

    private static Calendar thisMonday() {
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK: 星期日为1, 星期一为2
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return c;
    }

    /**
     * 日期(可带时间)是否今天
     */
    public static boolean IsToday(String date) {
        return isDaysAgo(date, 0);
    }

    public static boolean IsYesterday(String date) {
        return isDaysAgo(date, 1);
    }

    private static boolean isDaysAgo(String date, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        SimpleDateFormat f = new SimpleDateFormat(DATEFORMATER);
        try {
            return f.format(f.parse(date)).equals(f.format(c.getTime()));
        } catch (Exception e) {
            return false;
        }
    }
}
