/*
 * Stands in for the Baidu map SDK: the map view. It draws no map (there are no tiles here); it
 * holds the BaiduMap, places the info window over its point and passes a tap within 32 dp of a
 * marker to the marker click listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** There are no zoom controls to show. */
    public void showZoomControls(boolean show) {
    }

    /** Nothing runs in the background to pause or resume. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void loaded() {
        BaiduMap.OnMapLoadedCallback c = map.loaded;
        if (c != null && getWidth() > 0) {
            map.loaded = null;
            c.onMapLoaded();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        InfoWindow w = map.infoWindow;
        if (w != null) {
            Point p = map.projection().toScreenLocation(w.position);
            View v = w.view;
            int x = p.x - v.getMeasuredWidth() / 2, y = p.y + w.yOffset - v.getMeasuredHeight();
            v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
        }
        if (map.loaded != null) {
            post(this::loaded);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP && map.markerClick != null) {
            float r = 32 * getResources().getDisplayMetrics().density;
            for (int i = map.overlays.size() - 1; i >= 0; i--) {
                Overlay o = map.overlays.get(i);
                if (o instanceof Marker && o.visible) {
                    Point p = map.projection().toScreenLocation(((Marker) o).position);
                    if (Math.hypot(p.x - e.getX(), p.y - e.getY()) <= r) {
                        map.markerClick.onMarkerClick((Marker) o);
                        break;
                    }
                }
            }
        }
        return true;
    }
}
