/*
 * Stands in for the Baidu map SDK: converts a GPS (WGS-84) point to Baidu's BD-09, through the
 * GCJ-02 offset that applies inside China.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public final class CoordinateConverter {
    public enum CoordType { GPS }

    private LatLng mCoord;

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng p) {
        mCoord = p;
        return this;
    }

    public LatLng convert() {
        double lat = mCoord.latitude, lng = mCoord.longitude;
        if (lng > 72.004 && lng < 137.8347 && lat > 0.8293 && lat < 55.8271) {
            // WGS-84 -> GCJ-02 (Krasovsky ellipsoid)
            double x = lng - 105, y = lat - 35, a = 6378245, ee = 0.00669342162296594323;
            double w = (20 * sin(6 * x * PI) + 20 * sin(2 * x * PI)) * 2 / 3;
            double dLat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x)) + w
                    + (20 * sin(y * PI) + 40 * sin(y / 3 * PI)) * 2 / 3 + (160 * sin(y / 12 * PI) + 320 * sin(y * PI / 30)) * 2 / 3;
            double dLng = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x)) + w
                    + (20 * sin(x * PI) + 40 * sin(x / 3 * PI)) * 2 / 3 + (150 * sin(x / 12 * PI) + 300 * sin(x / 30 * PI)) * 2 / 3;
            double r = lat / 180 * PI, m = 1 - ee * sin(r) * sin(r);
            lat += dLat * 180 / (a * (1 - ee) / (m * sqrt(m)) * PI);
            lng += dLng * 180 / (a / sqrt(m) * cos(r) * PI);
        }
        // GCJ-02 -> BD-09
        double k = PI * 3000 / 180, z = sqrt(lng * lng + lat * lat) + 0.00002 * sin(lat * k);
        double t = Math.atan2(lat, lng) + 0.000003 * cos(lng * k);
        return new LatLng(z * sin(t) + 0.006, z * cos(t) + 0.0065);
    }
}
