/* Stands in for the Baidu map SDK: builds camera changes. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    private static MapStatusUpdate of(LatLng target, float zoom, float zoomBy) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.target = target;
        u.zoom = zoom;
        u.zoomBy = zoomBy;
        return u;
    }

    public static MapStatusUpdate newLatLng(LatLng p) {
        return of(p, Float.NaN, 0);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng p, float zoom) {
        return of(p, zoom, 0);
    }

    /** Centres the box and zooms so that it fills nine tenths of the view. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds b) {
        MapStatusUpdate u = of(null, Float.NaN, 0);
        u.bounds = b;
        return u;
    }

    public static MapStatusUpdate zoomIn() {
        return of(null, Float.NaN, 1);
    }

    public static MapStatusUpdate zoomOut() {
        return of(null, Float.NaN, -1);
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return of(null, zoom, 0);
    }
}
