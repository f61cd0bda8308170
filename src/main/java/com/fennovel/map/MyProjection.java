package com.fennovel.map;

import android.graphics.Point;

import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;

/**
 * 屏幕坐标与经纬度的换算。地图布局之前 mProjection 为 null，这时两个方法也可调用：
 * toScreenLocation 得 (0,0)，fromScreenLocation 得 null
 */
public class MyProjection {
    public Projection mProjection;

    MyProjection(Projection pProjection) {
        mProjection = pProjection;
    }

    public Point toScreenLocation(MyLatLng pLatLng) {
        return mProjection == null ? new Point() : mProjection.toScreenLocation(pLatLng.mLatLng);
    }

    public MyLatLng fromScreenLocation(Point pPoint) {
        if (mProjection == null) {
            return null;
        }
        LatLng p = mProjection.fromScreenLocation(pPoint);
        return new MyLatLng(p.latitude, p.longitude);
    }
}
