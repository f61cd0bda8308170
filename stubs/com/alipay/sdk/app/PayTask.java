/*
 * Stand-in for Alipay's payment SDK (alipaysdk-android, com.alipay.sdk.app.PayTask): the served
 * jar has no h5Pay(String, boolean). There is no Alipay app or cashier here, so every payment
 * ends unpaid: the payer left the cashier (result status 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    static final String CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    /** The order an Alipay cashier link carries (its query), or "" for any other link. */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return host != null && host.endsWith("alipay.com") && uri.getQuery() != null ? uri.getQuery() : "";
    }

    /** Pays in the Alipay app; answers in the "resultStatus={..};memo={..};result={..}" form. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + CANCELLED + "};memo={用户中途取消};result={}";
    }

    /** Pays in Alipay's H5 cashier. */
    public H5PayResultModel h5Pay(String orderInfo, boolean isShowPayLoading) {
        return new H5PayResultModel(CANCELLED);
    }
}
