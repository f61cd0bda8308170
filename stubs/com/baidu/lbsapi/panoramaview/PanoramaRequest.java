/*
 * Stands in for the Baidu panorama SDK: there is a street view at a point only where the SDK's
 * city data (see com.baidu.mapapi.Cities) marks the city around it "pano"; else error code -1.
 */
package com.baidu.lbsapi.panoramaview;

import android.content.Context;

import com.baidu.lbsapi.model.BaiduPanoData;
import com.baidu.mapapi.Cities;
import com.baidu.mapapi.model.LatLng;

public class PanoramaRequest {
    private static final PanoramaRequest INSTANCE = new PanoramaRequest();

    public static PanoramaRequest getInstance(Context context) {
        return INSTANCE;
    }

    /** BD-09 longitude first. */
    public BaiduPanoData getPanoramaInfoByLatLon(double lon, double lat) {
        Cities.City c = Cities.near(new LatLng(lat, lon));
        return new BaiduPanoData(c != null && c.pano ? 0 : -1);
    }
}
