/* Stands in for the Baidu panorama SDK: what is known of the street view at a point; error code 0 when there is one. */
package com.baidu.lbsapi.model;

public class BaiduPanoData {
    private final int errorCode;

    public BaiduPanoData(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
