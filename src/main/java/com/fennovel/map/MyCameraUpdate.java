package com.fennovel.map;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;

/**
 * 相机变化。各方法改变本对象并返回它，所以 u.newLatLng(p); map.animateCamera(u) 与
 * map.moveCamera(new MyCameraUpdate().zoomOut()) 两种写法都可以
 */
public class MyCameraUpdate {

    MapStatusUpdate mMapStatusUpdate;

    private MyCameraUpdate set(MapStatusUpdate pUpdate) {
        mMapStatusUpdate = pUpdate;
        return this;
    }

    public MyCameraUpdate newLatLng(MyLatLng pLatLng) {
        return set(MapStatusUpdateFactory.newLatLng(pLatLng.mLatLng));
    }

    public MyCameraUpdate newLatLngZoom(MyLatLng pLatLng, float pZoom) {
        return set(MapStatusUpdateFactory.newLatLngZoom(pLatLng.mLatLng, pZoom));
    }

    public MyCameraUpdate newLatLngBounds(MyLatLngBounds pBounds) {
        return set(MapStatusUpdateFactory.newLatLngBounds(pBounds.mLatLngBounds));
    }

    public MyCameraUpdate zoomIn() {
        return set(MapStatusUpdateFactory.zoomIn());
    }

    public MyCameraUpdate zoomOut() {
        return set(MapStatusUpdateFactory.zoomOut());
    }

    public MyCameraUpdate zoomTo(float pZoom) {
        return set(MapStatusUpdateFactory.zoomTo(pZoom));
    }
}
