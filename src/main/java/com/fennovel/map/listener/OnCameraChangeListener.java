package com.fennovel.map.listener;

import com.fennovel.map.MapChange;

public interface OnCameraChangeListener {
    void onCameraChange(MapChange pChange);
}
