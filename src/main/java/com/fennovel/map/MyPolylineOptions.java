/*
 * Wraps a Baidu map PolylineOptions so callers can build a polyline through chained calls that
 * take the app's own MyLatLng points. Each method forwards to the wrapped object and returns this.
 */
package com.fennovel.map;

import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MyPolylineOptions {

    PolylineOptions mPolylineOptions;

    public MyPolylineOptions() {

        mPolylineOptions = new PolylineOptions();
    }

    public MyPolylineOptions width(float widthPx) {
        // The float width is truncated toward zero, so 3.9 becomes 3 pixels.
        mPolylineOptions.width((int) widthPx);
        return this;
    }

    public MyPolylineOptions color(int color) {
        mPolylineOptions.color(color);
        return this;
    }

    public MyPolylineOptions addAll(List<MyLatLng> points) {

        List<LatLng> mLatLngs = new ArrayList<>();

        for (MyLatLng point : points) {
            mLatLngs.add(point.mLatLng);
        }

        mPolylineOptions.points(mLatLngs);
        return this;
    }

}
