/*
 * Stands in for the Baidu map SDK: screen point <-> LatLng for a camera and view size, on a
 * Web-Mercator world 256 * 2^zoom pixels wide.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final MapStatus s;
    private final int w, h;

    Projection(MapStatus s, int w, int h) {
        this.s = s;
        this.w = w;
        this.h = h;
    }

    public Point toScreenLocation(LatLng p) {
        double k = Math.pow(2, s.zoom);
        return new Point((int) Math.round(w / 2.0 + (x(p.longitude) - x(s.target.longitude)) * k),
                (int) Math.round(h / 2.0 + (y(p.latitude) - y(s.target.latitude)) * k));
    }

    public LatLng fromScreenLocation(Point p) {
        double k = Math.pow(2, s.zoom);
        return new LatLng(lat(y(s.target.latitude) + (p.y - h / 2.0) / k), lng(x(s.target.longitude) + (p.x - w / 2.0) / k));
    }

    /** World x, y (0..256 at zoom 0) of a longitude, latitude, and back. */
    static double x(double lng) {
        return (lng + 180) / 360 * 256;
    }

    static double y(double lat) {
        double r = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) * 128;
    }

    static double lng(double x) {
        return x / 256 * 360 - 180;
    }

    static double lat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - y / 128))));
    }
}
