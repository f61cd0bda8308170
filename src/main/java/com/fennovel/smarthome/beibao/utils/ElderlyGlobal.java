/*
 * Holds one map center point that any code can read or replace.
 */
package com.fennovel.smarthome.beibao.utils;

import com.fennovel.map.MyLatLng;

public class ElderlyGlobal {

    public static MyLatLng myLatLng; // 当前地址中心点

}
