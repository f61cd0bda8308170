package com.fennovel.map.listener;

import com.fennovel.map.MyLatLng;

public interface OnLocationListener {
    void onLocationResult(MyLatLng pLatLng, String pAddress);
}
