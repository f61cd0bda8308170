/* Stands in for the Baidu map SDK: a line on the map. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
    List<LatLng> points;
    int width, color;

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }
}
