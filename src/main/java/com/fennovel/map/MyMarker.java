package com.fennovel.map;

import android.os.Bundle;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图上的标记
 */
public class MyMarker {
    public Marker mMarker;
    /** 标记位置（信息窗用），随 setPosition 更新 */
    public MyLatLng mMyLatLng;

    MyMarker(Marker pMarker) {
        mMarker = pMarker;
        LatLng p = pMarker.getPosition();
        mMyLatLng = new MyLatLng(p.latitude, p.longitude);
    }

    public void setPosition(MyLatLng pLatLng) {
        mMyLatLng = pLatLng;
        mMarker.setPosition(pLatLng.mLatLng);
    }

    /**
     * @param pAngle 设备方向，从正北顺时针的度数；百度标记的旋转是逆时针的
     */
    public void setRotation(int pAngle) {
        mMarker.setRotate(360 - pAngle);
    }

    public void setIcon(MyBitmapDescriptor pIcon) {
        mMarker.setIcon(pIcon.mBitmapDescriptor);
    }

    public void setExtraInfo(Bundle pInfo) {
        mMarker.setExtraInfo(pInfo);
    }

    public Bundle getExtraInfo() {
        return mMarker.getExtraInfo();
    }

    public void remove() {
        mMarker.remove();
    }

    public void setToTop() {
        mMarker.setToTop();
    }

    /**
     * 信息窗由 Map.showWindowInfo 显示，这里把标记置顶，不让别的标记盖住它
     */
    public void showInfoWindow() {
        setToTop();
    }
}
