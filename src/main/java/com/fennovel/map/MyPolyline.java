package com.fennovel.map;

import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MyPolyline {

    Polyline mPolyline;

    MyPolyline(Polyline pPolyline) {
        mPolyline = pPolyline;
    }

    public boolean isVisible() {
        return mPolyline.isVisible();
    }

    public void setVisible(boolean pVisible) {
        mPolyline.setVisible(pVisible);
    }

    public void setPoints(List<MyLatLng> pPoints) {
        List<LatLng> vLatLngs = new ArrayList<>();
        for (MyLatLng point : pPoints) {
            vLatLngs.add(point.mLatLng);
        }
        mPolyline.setPoints(vLatLngs);
    }

    public void remove() {
        mPolyline.remove();
    }
}
