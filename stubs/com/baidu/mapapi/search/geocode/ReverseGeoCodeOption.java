/* Stands in for the Baidu map SDK: what to reverse-geocode. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    LatLng location;

    public ReverseGeoCodeOption location(LatLng p) {
        location = p;
        return this;
    }
}
