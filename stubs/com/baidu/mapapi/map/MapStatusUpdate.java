/* Stands in for the Baidu map SDK: a camera change; what it leaves null or NaN stays as it is. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    LatLng target;
    LatLngBounds bounds;
    float zoom = Float.NaN;
    float zoomBy;
}
