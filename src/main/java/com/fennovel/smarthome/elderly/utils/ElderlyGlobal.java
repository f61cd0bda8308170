/*
 * Holds one map position in a static field that any code can read or replace.
 */
package com.fennovel.smarthome.elderly.utils;

import com.fennovel.map.MyLatLng;

public class ElderlyGlobal {

    public static MyLatLng myLatLng;
}
