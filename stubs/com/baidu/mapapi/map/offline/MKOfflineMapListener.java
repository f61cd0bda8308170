/* Stands in for the Baidu map SDK: offline map events; TYPE_DOWNLOAD_UPDATE comes with the city id. */
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
