package com.fennovel.map.listener;

public interface OnMapReadyCallback {
    void onMapReady();
}
