package com.fennovel.map;

import com.baidu.mapapi.model.LatLngBounds;

/**
 * 经纬度范围。两个角的先后与南北不论（MapUtil 传入的两角纬度是对调的），取包住两点的范围
 */
public class MyLatLngBounds {

    LatLngBounds mLatLngBounds;

    public MyLatLngBounds(MyLatLng pNortheast, MyLatLng pSouthwest) {
        mLatLngBounds = new LatLngBounds.Builder().include(pNortheast.mLatLng).include(pSouthwest.mLatLng).build();
    }
}
