package com.fennovel.map.listener;

import com.fennovel.map.MyMarker;

public interface OnMarkerClickListener {
    boolean onMarkerClick(MyMarker pMarker);
}
