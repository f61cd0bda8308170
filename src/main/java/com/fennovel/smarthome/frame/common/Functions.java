package com.fennovel.smarthome.frame.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;

/**
 * 常用工具方法
 */
public class Functions {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 网络状态
     *
     * @return 0 无网络, 1 WIFI, 2 移动数据
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkQQInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean checkWeiXinInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean checkWeiboInstalled(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }

    /**
     * 按格式把时间字符串转为毫秒, 解析失败返回0
     */
    public static long DateToMills(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long strToMillis(String date) {
        return DateToMills(date, "yyyyMMddHHmmss");
    }

    public static String formatLongToStr(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(time);
    }

    public static String longToDateFormat1(long time) {
        return formatLongToStr(time, "yyyy-MM-dd");
    }

    public static String longToDateFormat2(long time) {
        return formatLongToStr(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 秒数转为时长, 如 3723 -> 1小时2分钟3秒
     */
    public static String secToTime(int sec, Context context) {
        boolean en = isEngLanguageLocation(context);
        String s = "";
        if (sec >= 3600) s += sec / 3600 + (en ? "h" : "小时");
        if (sec >= 60) s += sec % 3600 / 60 + (en ? "min" : "分钟");
        return s + sec % 60 + (en ? "s" : "秒");
    }

    public static void closeIMM(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getstatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 当前系统语言是否为英文
     */
    public static boolean isEngLanguageLocation(Context context) {
        return "en".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * 从启动页重新打开应用, 清空当前任务栈
     */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
