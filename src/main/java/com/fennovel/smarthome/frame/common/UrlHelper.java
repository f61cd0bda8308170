/*
 * Holds paired release and test endpoint strings, with one selector per endpoint that returns the
 * test string when passed true and the release string otherwise. The class keeps no state beyond
 * these static fields, and each caller picks the environment per call. Several strings end in a
 * query key such as accessToken= or userInfo=, so the caller appends the value straight onto the
 * returned string. getFileUrl is the one selector that reads the HTTP client's status instead of
 * its argument.
 */
package com.fennovel.smarthome.frame.common;

import com.lanreto.frame.T;

public class UrlHelper {

    //release版本
    public final static String RELEAS_BASE_URL = "http://api.vendor.example";

    /**
     * These fields are not final, so any code may reassign them at run time, and later selector
     * calls return the new value.
     */
    public static String RELEAS_MALL_URL = "https://app.sim.example/api/v1/home?accessToken=";
    public static String RELEAS_UIMALL_URL = "https://app.sim.example/api/v1/toskinlist?accessToken=";
    public static String RELEAS_BILL_URL = "https://app.sim.example/orderManager/orderList?accessToken=";
    public static String RELEAS_CHONGZHI_URL = "https://app.sim.example/api/v1/tosmsandvoice?appType=smarthome&accessToken=";

    public static String RELEAS_AD_URL = "http://ads.cloud.example/ad";
    public static String RELEAS_UPDATE_URL = "http://down.vendor.example/";
    //true = isTestEnvironment   isTestEnvironment=false 就直接是正式环境

    //获取URL
    public static String getMallUrl(boolean isTestEnvironment) {
        if (isTestEnvironment) {
            // Reading a field declared further down is fine here, because static initialisation
            // has finished before any method runs.
            return TEST_MALL_URL;
        } else {
            return RELEAS_MALL_URL;
        }
    }

    public static String getUIMallUrl(boolean isTestEnvironment) {
        if (isTestEnvironment) {
            return TEST_UIMALL_URL;
        } else {
            return RELEAS_UIMALL_URL;
        }
    }

    //账单
    public static String getBIllUrl(boolean isTestEnvironment) {
        if (isTestEnvironment) {
            return TEST_BILL_URL;
        } else {
            return RELEAS_BILL_URL;
        }
    }

    public static String getBaseUrl(boolean isTestEnvironment) {
        if (isTestEnvironment) {
            return TEST_BASE_URL;
        } else {
            return RELEAS_BASE_URL;
        }
    }

    //头像地址
    public final static String RELEAS_HEAD_IMAG = "http://statics.cloud.example/";
    public final static String TEST_HEAD_IMAG = "http://files-test.cloud.example/";

    // Chooses by the HTTP client's second-host status, not by the argument
    public static final String getFileUrl(boolean isTestEnvironment) {
        // A caller passing false still gets the test host whenever the second-host status is true,
        // and passing true gives the release host when that status is false.
        return T.http().getSecondHostStatus() ? TEST_HEAD_IMAG : RELEAS_HEAD_IMAG;
    }

    /**
     * 广告
     */
    public static String getADUrl(boolean isTestEnvironment){
        return isTestEnvironment ? TEST_AD_URL : RELEAS_AD_URL;
    }

    /**
     * 商城
     */
    public static String getCommodityUrl(boolean isTestEnvironment) {
        // Both returned URLs end with userInfo=, so the caller appends the user data to complete
        // the query.
        return isTestEnvironment ? TEST_COMMODITY_BASE_URL : RELEAS_COMMODITY_BASE_URL;
    }

    public final static String RELEAS_COMMODITY_BASE_URL = "https://shop.vendor.example/orderlist.html?userInfo=";
    public final static String TEST_BASE_URL = "http://api-test.vendor.example";
    public final static String TEST_COMMODITY_BASE_URL = "https://mall-test.vendor.example/orderlist.html?userInfo=";


    public static String TEST_MALL_URL = "http://app-test.sim.example/sim-web-app/api/v1/home?accessToken=";
    public static String TEST_UIMALL_URL = "http://app-test.sim.example/sim-web-app/api/v1/toskinlist?accessToken=";
    public static String TEST_BILL_URL = "http://app-test.sim.example/sim-web-app/orderManager/orderList?accessToken=";
    public static String TEST_CHONGZHI_URL = "http://app-test.sim.example/sim-web-app/api/v1/tosmsandvoice?appType=smarthome&accessToken=";

    public static String TEST_AD_URL = "http://172.16.0.116:9777/ad";

    public static String TEST_UPDATE_URL = "http://download-test.vendor.example/";

    //获取URL
    public static String getChongzhiUrl(boolean isTestEnvironment){
        if (isTestEnvironment) {
            return TEST_CHONGZHI_URL;
        } else {
            return RELEAS_CHONGZHI_URL;
        }
    }

    public static String getUpdateUrl(boolean isTestEnvironment){
        // Both update URLs end with a slash, so callers append a file path without adding one.
        return isTestEnvironment ? TEST_UPDATE_URL : RELEAS_UPDATE_URL;
    }



}
