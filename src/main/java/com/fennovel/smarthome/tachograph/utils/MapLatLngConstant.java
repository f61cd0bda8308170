/*
 * Holds one shared, mutable map coordinate that starts out null.
 */
package com.fennovel.smarthome.tachograph.utils;

import com.fennovel.map.MyLatLng;

public class MapLatLngConstant {
    public static MyLatLng myLatLng = null;
}
