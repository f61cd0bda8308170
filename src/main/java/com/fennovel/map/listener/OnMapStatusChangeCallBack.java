package com.fennovel.map.listener;

import com.fennovel.map.MapChange;

public interface OnMapStatusChangeCallBack {
    void onMapStatusChangeStart(MapChange pChange);

    void onMapStatusChange(MapChange pChange);

    void onMapStatusChangeFinish(MapChange pChange);
}
