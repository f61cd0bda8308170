/*
 * Holds one shared, mutable map coordinate in a static field, null until assigned.
 */
package com.fennovel.smarthome.tuqiang.utils;

import com.fennovel.map.MyLatLng;

public class MirrorGlobal {

    public static MyLatLng myLatLng;

}
