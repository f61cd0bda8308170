package com.fennovel.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * 经纬度（地图层的坐标，随 Segment 在 Bundle 中传递，故可序列化）
 */
public class MyLatLng implements Serializable {
    public float latitude;
    public float longitude;
    /** 百度坐标；不可序列化，反序列化后重建 */
    public transient LatLng mLatLng;
    /** 地址（定位结果带回） */
    public String address;
    private int trackIndex;

    public MyLatLng(double latitude, double longitude) {
        this.latitude = (float) latitude;
        this.longitude = (float) longitude;
        mLatLng = new LatLng(latitude, longitude);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        mLatLng = new LatLng(latitude, longitude);
    }

    public MyLatLng setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
        return this;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    /**
     * GPS（WGS-84）坐标纠偏为百度坐标（BD-09），返回新对象
     */
    public MyLatLng gpsConversion(MyLatLng p) {
        LatLng b = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(p.mLatLng).convert();
        return new MyLatLng(b.latitude, b.longitude);
    }

    /**
     * 百度坐标转回 GPS 坐标（供其他地图导航）。百度没有这个方向的接口：用正向纠偏反复修正求近似解，
     * 三次后误差远小于一米
     */
    public MyLatLng convertBaiduToGPS(MyLatLng p) {
        double lat = p.mLatLng.latitude, lng = p.mLatLng.longitude;
        for (int i = 0; i < 3; i++) {
            LatLng b = gpsConversion(new MyLatLng(lat, lng)).mLatLng;
            lat -= b.latitude - p.mLatLng.latitude;
            lng -= b.longitude - p.mLatLng.longitude;
        }
        return new MyLatLng(lat, lng);
    }
}
