package com.fennovel.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fennovel.map.listener.OnLocationListener;

/**
 * 手机定位一次，结果为百度坐标和地址；定位失败时不回调
 */
public class MyLocation {
    private final LocationClient mClient;
    private final OnLocationListener mListener;

    public MyLocation(Context pContext, OnLocationListener pListener) {
        mListener = pListener;
        mClient = new LocationClient(pContext.getApplicationContext());
        LocationClientOption vOption = new LocationClientOption();
        vOption.setCoorType("bd09ll");
        vOption.setIsNeedAddress(true);
        mClient.setLocOption(vOption);
        mClient.registerLocationListener(this::onReceiveLocation);
    }

    public void onLocation() {
        mClient.start();
    }

    private void onReceiveLocation(BDLocation pLocation) {
        mClient.stop();
        int vType = pLocation.getLocType();
        if (vType == BDLocation.TypeGpsLocation || vType == BDLocation.TypeNetWorkLocation) {
            MyLatLng vLatLng = new MyLatLng(pLocation.getLatitude(), pLocation.getLongitude());
            vLatLng.address = pLocation.getAddrStr();
            mListener.onLocationResult(vLatLng, vLatLng.address);
        }
    }
}
