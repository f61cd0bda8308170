/*
 * Stands in for the Baidu map SDK: the map behind a MapView. It keeps the overlays, the camera and
 * the settings the app hands it and answers from them; a camera change applies at once (no
 * animation) and is reported start, change, finish.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    final MapView view;
    final List<Overlay> overlays = new ArrayList<>();
    InfoWindow infoWindow;
    OnMapLoadedCallback loaded;
    OnMarkerClickListener markerClick;
    private OnMapStatusChangeListener statusListener;
    // the SDK's start camera: Beijing, zoom 12
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private float max = 21, min = 4;
    private int type = MAP_TYPE_NORMAL;
    private boolean traffic;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions o) {
        Overlay v = o.create();
        v.map = this;
        overlays.add(v);
        return v;
    }

    public void clear() {
        for (Overlay o : overlays) {
            o.map = null;
        }
        overlays.clear();
        hideInfoWindow();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate u) {
        LatLng t = u.target != null ? u.target : status.target;
        float z = Float.isNaN(u.zoom) ? status.zoom + u.zoomBy : u.zoom;
        if (u.bounds != null) {
            LatLngBounds b = u.bounds;
            double x1 = Projection.x(b.southwest.longitude), x2 = Projection.x(b.northeast.longitude);
            double y1 = Projection.y(b.northeast.latitude), y2 = Projection.y(b.southwest.latitude);
            t = new LatLng(Projection.lat((y1 + y2) / 2), Projection.lng((x1 + x2) / 2));
            z = (float) (Math.log(0.9 * Math.min(view.getWidth() / (x2 - x1 + 1e-9), view.getHeight() / (y2 - y1 + 1e-9))) / Math.log(2));
        }
        MapStatus old = status;
        status = new MapStatus(t, Math.max(min, Math.min(max, z)));
        view.requestLayout();
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(old);
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    public void animateMapStatus(MapStatusUpdate u) {
        setMapStatus(u);
    }

    public void animateMapStatus(MapStatusUpdate u, int durationMs) {
        setMapStatus(u);
    }

    public float getMaxZoomLevel() {
        return max;
    }

    public float getMinZoomLevel() {
        return min;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        this.max = max;
        this.min = min;
        setMapStatus(MapStatusUpdateFactory.zoomTo(status.zoom));
    }

    /** Null until the view has been laid out. */
    public Projection getProjection() {
        return view.getWidth() == 0 ? null : projection();
    }

    Projection projection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    /** Called once, when the view has a size. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback c) {
        loaded = c;
        view.post(view::loaded);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClick = l;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        statusListener = l;
    }

    public int getMapType() {
        return type;
    }

    public void setMapType(int type) {
        this.type = type;
    }

    public void setTrafficEnabled(boolean enabled) {
        traffic = enabled;
    }

    public void showInfoWindow(InfoWindow w) {
        hideInfoWindow();
        infoWindow = w;
        view.addView(w.view, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }
}
