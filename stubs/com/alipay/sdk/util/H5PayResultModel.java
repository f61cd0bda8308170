/*
 * Stand-in for Alipay's H5 payment result (alipaysdk-android, com.alipay.sdk.util.H5PayResultModel):
 * see com.alipay.sdk.app.PayTask.
 */
package com.alipay.sdk.util;

public class H5PayResultModel {
    private final String resultCode;

    public H5PayResultModel(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultCode() {
        return resultCode;
    }
}
