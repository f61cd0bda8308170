/* Stands in for the Baidu map SDK: receives reverse geocoding results (the app geocodes no other way). */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
