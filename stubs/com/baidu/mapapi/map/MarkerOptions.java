/* Stands in for the Baidu map SDK: a marker to add; like the SDK it refuses one without a position or an icon. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public final class MarkerOptions extends OverlayOptions {
    private final Marker m = new Marker();

    public MarkerOptions position(LatLng p) {
        m.position = p;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor d) {
        m.icon = d;
        return this;
    }

    /** Frames of an animated marker. */
    public MarkerOptions icons(ArrayList<BitmapDescriptor> list) {
        m.icons = list;
        return this;
    }

    @Override
    Overlay create() {
        if (m.position == null || m.icon == null && (m.icons == null || m.icons.isEmpty())) {
            throw new IllegalStateException("a marker needs a position and an icon");
        }
        Marker c = new Marker();
        c.position = m.position;
        c.icon = m.icon;
        c.icons = m.icons;
        return c;
    }
}
