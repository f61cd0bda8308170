package com.fennovel.smarthome.mirror.activity.utils;

import com.fennovel.map.MyLatLng;

public class MirrorGlobal {
    /**
     * A single position shared across the app; it stays null until something assigns it.
     */
    public static MyLatLng myLatLng;
}
