package com.fennovel.map;

import java.io.Serializable;

/**
 * 经纬度（地图层的坐标，随 Segment 在 Bundle 中传递，故可序列化）
 */
public class MyLatLng implements Serializable {
    public float latitude;
    public float longitude;
    private int trackIndex;

    public MyLatLng(double latitude, double longitude) {
        this.latitude = (float) latitude;
        this.longitude = (float) longitude;
    }

    public MyLatLng setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
        return this;
    }

    public int getTrackIndex() {
        return trackIndex;
    }
}
