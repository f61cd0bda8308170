package com.fennovel.smarthome.mirror.activity.utils;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fennovel.map.Map;
import com.fennovel.map.MyCameraUpdate;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyLatLngBounds;
import com.fennovel.map.MyProjection;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.utils.LanguageUtil;

import java.util.List;

/**
 * Camera helpers for the Map wrapper, plus helpers for pixel distance, screen bounds and compass
 * direction text.
 */
public class MapUtil {

    /**
     * The list must hold at least one point. One point zooms to three levels below max zoom; two
     * or more fit the camera to their bounding box, and every entry must then be non-null.
     */
    public static void setLatLngBounds(List<MyLatLng> list, Map aMap) {

        if (list.size() == 1) {
            if (list.get(0) != null) {
                MyCameraUpdate myCameraUpdate = new MyCameraUpdate();
                aMap.animateCamera(myCameraUpdate.newLatLngZoom(list.get(0), aMap.getMaxZoomLevel() - 3));
            }
        } else {
            MyLatLng max_lati = null, min_lati = null, max_longi = null, min_longi = null;
            for (int i = 0; i < list.size(); i++) {
                MyLatLng latLng = list.get(i);
                if (max_lati == null) {
                    // The first point seeds all four extremes, so later points only need comparing
                    // against them.
                    max_lati = min_lati = max_longi = min_longi = latLng;
                } else {
                    if (latLng.latitude > max_lati.latitude) max_lati = latLng;

                    if (latLng.latitude < min_lati.latitude) min_lati = latLng;

                    if (latLng.longitude > max_longi.longitude) max_longi = latLng;

                    if (latLng.longitude < min_longi.longitude) min_longi = latLng;
                }
            }
            MyLatLng northeast = new MyLatLng(min_lati.latitude, max_longi.longitude);
            MyLatLng southwest = new MyLatLng(max_lati.latitude, min_longi.longitude);
            MyLatLngBounds latLngBounds = new MyLatLngBounds(northeast, southwest);
            MyCameraUpdate myCameraUpdate = new MyCameraUpdate();
            aMap.animateCamera(myCameraUpdate.newLatLngBounds(latLngBounds));
        }
    }

    public static void changeMapType(Map aMap, View v) {
        // Toggles between types 2 and 1. Any type other than 2 switches to 2.
        if (aMap.getMapType() == 2) {
            aMap.setMapType(1);
        } else {
            aMap.setMapType(2);
        }
    }

    /**
     * Centres the camera on the info window drawn above a marker rather than on the marker itself.
     */
    public static void moveMapWindowCenter(Map map, MyLatLng myLatLng, View inflate, int markerHeight) {
        // UNSPECIFIED specs let the view report its natural size even when it is not attached to a
        // layout yet.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        inflate.measure(width, height);
        int measuredHeight = inflate.getMeasuredHeight();
        //得到marker经纬度所占的地图上的像素点坐标
        MyProjection projection = map.getProjection();
        // Example: a 200 px window over a 60 px marker gives a centre 130 px above the marker's
        // screen point.
        Point screenLocation = projection.toScreenLocation(myLatLng);
        //求出infoWindow的中心点
        Point windowCenterPoint = new Point(screenLocation.x, screenLocation.y - (measuredHeight + markerHeight) / 2);
        //得到手机屏幕上点的所对应的经纬度。
        MyLatLng windowCenterLanLng = projection.fromScreenLocation(windowCenterPoint);
        // 移动到地图中间点。
        map.animateCamera(new MyCameraUpdate().newLatLng(windowCenterLanLng), 1000);
    }

    public static void location(Map aMap, MyLatLng locationLatlng) {
        if (locationLatlng == null) {
            // With no position, zoom 4 gives an overview; a known position uses zoom 12 around it.
            MyCameraUpdate myCameraUpdate = new MyCameraUpdate().zoomTo(4);
            aMap.animateCamera(myCameraUpdate);
        } else {
            MyCameraUpdate myCameraUpdate = new MyCameraUpdate().newLatLngZoom(locationLatlng, 12);
            aMap.animateCamera(myCameraUpdate);
        }
    }

    /**
     * Keeps the pixel radius given in zoom between a quarter and a sixteenth of the screen width,
     * one zoom step at a time. On a 1080 px screen that is 135 to 540 px. After each step it waits
     * 200 ms, re-measures pixes metres and calls itself again, unless the step left it unchanged.
     * The no-argument Handler binds to the calling thread's looper, so this must run on a looper
     * thread.
     */
    public static void zoom(final MyLatLng latLng, float zoom, final Map map, final float pixes) {
        Handler zoomHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Drops any still-pending repeat so only one step chain stays active.
                removeMessages(0);
                int currentPixes = metersToEquatorPixels(map, latLng, pixes);
                if (currentPixes != zoom) {
                    zoom(latLng, currentPixes, map, pixes);
                }
            }
        };

        if (zoom > (Global.mScreenWidth / 2)) {
            map.moveCamera(new MyCameraUpdate().zoomOut());
            zoomHandler.sendEmptyMessageDelayed(0, 200);
        } else if (zoom < (Global.mScreenWidth / 8)) {
            map.moveCamera(new MyCameraUpdate().zoomIn());
            zoomHandler.sendEmptyMessageDelayed(0, 200);
        }
    }

    /**
     * Converts a given distance in meters to an approximate pixel distance along
     * the equator at the given zoom level of the map, so that a circle with
     * that many pixels as the radius would cover approximately that distance in
     * kilometers
     *
     * @param map    The map to calculate the the pixel distance for
     * @param meters The distance as geodesic meters to be converted
     * @return An approximate pixel distance that covers the same distance in
     * kilometers along the equator at the given map's zoom level
     */

    public static int metersToEquatorPixels(Map map, MyLatLng latLng, float meters) {
        if (latLng == null) return 0;
        // The provider string is irrelevant; these Location objects exist only for distanceTo.
        Location loc1 = new Location("");
        loc1.setLatitude(latLng.latitude);
        loc1.setLongitude(latLng.longitude);
        Location loc2 = new Location("");
        loc2.setLatitude(latLng.latitude);
        // Measures how many metres half a degree of longitude spans at this latitude, giving
        // degrees per metre.
        loc2.setLongitude(latLng.longitude + 0.5);
        double factor = 0.5 / loc1.distanceTo(loc2);
        // Example: if 0.5° is about 55,000 m, then 1000 m adds about 0.0091° of longitude.
        double longitude = latLng.longitude + meters * factor;
        MyProjection proj = map.getProjection();
        Point pixles1 = proj.toScreenLocation(latLng);
        Point pixles2 = proj.toScreenLocation(new MyLatLng(latLng.latitude, longitude));
        // Only the horizontal offset counts; abs makes the sign of the longitude shift irrelevant.
        return Math.abs(pixles2.x - pixles1.x);
    }


    /**
     * 点是否超出屏幕
     */
    public static boolean isOutScreen(Point point, View mapView) {
        // Points exactly on the view's edges count as inside.
        return point.x < 0 || point.y < 0 || point.x > mapView.getWidth() || point.y > mapView.getHeight();
    }

    /**
     * jiaodu is degrees clockwise from north. Cardinal sectors are 20° wide and diagonal ones 70°
     * wide, with lower bounds exclusive. Any value up to 10, including negatives, and any value
     * above 350 gives north.
     */
    public static String getDirection(int jiaodu) {
        if ((jiaodu > 350) || (jiaodu <= 10)) {
            return LanguageUtil.getInstance().getString("elderly_north");
        }
        if ((jiaodu > 10) && (jiaodu <= 80)) {
            return LanguageUtil.getInstance().getString("elderly_east_north");
        }
        if ((jiaodu > 80) && (jiaodu <= 100)) {
            return LanguageUtil.getInstance().getString("elderly_east");
        }
        if ((jiaodu > 100) && (jiaodu <= 170)) {
            return LanguageUtil.getInstance().getString("elderly_east_south");
        }
        if ((jiaodu > 170) && (jiaodu <= 190)) {
            return LanguageUtil.getInstance().getString("elderly_south");
        }
        if ((jiaodu > 190) && (jiaodu <= 260)) {
            return LanguageUtil.getInstance().getString("elderly_west_south");
        }
        if ((jiaodu > 260) && (jiaodu <= 280)) {
            return LanguageUtil.getInstance().getString("elderly_west");
        }
        if ((jiaodu > 280) && (jiaodu <= 350)) {
            return LanguageUtil.getInstance().getString("elderly_west_north");
        }
        return "";
    }
}
