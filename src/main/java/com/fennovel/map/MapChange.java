package com.fennovel.map;

import com.baidu.mapapi.map.MapStatus;

/**
 * 地图状态变化回调的参数
 */
public class MapChange {
    final MapStatus mMapStatus;

    MapChange(MapStatus pMapStatus) {
        mMapStatus = pMapStatus;
    }
}
