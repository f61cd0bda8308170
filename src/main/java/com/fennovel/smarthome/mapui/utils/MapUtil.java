/*
 * Camera helpers for the custom Map wrapper, plus two small geometry helpers and a heading-to-text
 * lookup. Most methods build a MyCameraUpdate and hand it to animateCamera or moveCamera on the
 * Map passed in, so the methods keep no state of their own between calls. zoom and
 * metersToEquatorPixels work as a pair: zoom re-measures a ground distance in screen pixels after
 * each zoom step and calls itself again until that pixel radius fits the screen band.
 */
package com.fennovel.smarthome.mapui.utils;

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

public class MapUtil {

    /**
     * With one point, the camera centres on it at three levels below the maximum zoom; otherwise
     * it fits a box built from the extreme latitudes and longitudes. The list must not be empty,
     * because then north stays null and reading its latitude throws.
     */
    public static void setLatLngBounds(List<MyLatLng> locationList, Map pMap) {
        if (locationList.size() == 1) {
            if (locationList.get(0) != null) {
                MyCameraUpdate vMyCameraUpdate = new MyCameraUpdate();
                pMap.animateCamera(vMyCameraUpdate.newLatLngZoom(locationList.get(0), pMap.getMaxZoomLevel() - 3));
            }
        } else {
            MyLatLng north = null;
            MyLatLng south = null;
            MyLatLng east = null;
            MyLatLng west = null;
            // One pass keeps, for each of the four directions, the point that is furthest that
            // way, comparing against the first point seen.
            for (int j = 0; j < locationList.size(); j++) {
                MyLatLng vMyLatLng = locationList.get(j);
                if (north == null) {
                    north = vMyLatLng;
                    south = vMyLatLng;
                    east = vMyLatLng;
                    west = vMyLatLng;
                } else {
                    if (vMyLatLng.latitude > north.latitude) {
                        north = vMyLatLng;
                    }
                    if (vMyLatLng.latitude < south.latitude) {
                        south = vMyLatLng;
                    }
                    if (vMyLatLng.longitude > east.longitude) {
                        east = vMyLatLng;
                    }
                    if (vMyLatLng.longitude < west.longitude) {
                        west = vMyLatLng;
                    }
                }
            }
            MyLatLng northeast = new MyLatLng(south.latitude, east.longitude);
            MyLatLng southwest = new MyLatLng(north.latitude, west.longitude);
            MyLatLngBounds vLatLngBounds = new MyLatLngBounds(northeast, southwest);
            MyCameraUpdate vMyCameraUpdate = new MyCameraUpdate();
            pMap.animateCamera(vMyCameraUpdate.newLatLngBounds(vLatLngBounds));
        }
    }

    /**
     * 更改地图类型
     */
    public static void changeMapType(Map pMap, View pTypeView) {
        // Toggles between type 2 and type 1; any type other than 2 switches to 2.
        if (pMap.getMapType() == 2) {
            pMap.setMapType(1);
        } else {
            pMap.setMapType(2);
        }
    }

    /**
     * 改变地图中心点
     */
    public static void moveMapWindowCenter(Map pMap, MyLatLng pLatLng, View vWindowView, int pMarkerHeight) {
        // UNSPECIFIED specs let the view report its natural size, so the height is known before it
        // is laid out.
        int vWindowWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int vWindowHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        vWindowView.measure(vWindowWidthMeasureSpec, vWindowHeightMeasureSpec);
        int vWindowHeight = vWindowView.getMeasuredHeight();
        Point vLatLngPoint = pMap.getProjection().toScreenLocation(pLatLng);
        // Shifts the centre upward by half of the window plus marker height, so the marker and the
        // window above it sit centred together; e.g. window 200 px and marker 40 px move the
        // centre 120 px up.
        Point vCenterPoint = new Point(vLatLngPoint.x, vLatLngPoint.y - (vWindowHeight + pMarkerHeight) / 2);
        MyLatLng vCenterLatLng = pMap.getProjection().fromScreenLocation(vCenterPoint);
        pMap.animateCamera(new MyCameraUpdate().newLatLng(vCenterLatLng), 1000);
    }

    public static void location(Map pMap, MyLatLng pLatLng) {
        // With no position, only the zoom changes (to level 4) and the centre stays where it is.
        if (pLatLng == null) {
            MyCameraUpdate vMyCameraUpdate = new MyCameraUpdate().zoomTo(4);
            pMap.animateCamera(vMyCameraUpdate);
        } else {
            //这里改变了地图缩放大小
            MyCameraUpdate vMyCameraUpdate = new MyCameraUpdate().newLatLngZoom(pLatLng, 12);
            pMap.animateCamera(vMyCameraUpdate);
        }
    }

    /**
     * Calls itself until the fence radius in pixels lies between one eighth and one half of
     * Global.mScreenWidth; e.g. with 1080 it zooms out above 540 and in below 135. Each step waits
     * 200 before re-measuring, and stops when the new radius equals the old one. The Handler binds
     * to the calling thread's Looper, so this must run on a thread that has one, such as the main
     * thread.
     */
    public static void zoom(final MyLatLng pLatLng, final float pRadius, final Map pMap, final float pMeters) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Clears any further pending message 0 on this handler, so only one re-measure
                // runs per step.
                removeMessages(0);
                int vRadius = MapUtil.metersToEquatorPixels(pMap, pLatLng, pMeters);
                if (vRadius != pRadius) {
                    zoom(pLatLng, vRadius, pMap, pMeters);
                }
            }
        };
        if (pRadius > Global.mScreenWidth / 2) {
            pMap.moveCamera(new MyCameraUpdate().zoomOut());
            handler.sendEmptyMessageDelayed(0, 200);
        } else if (pRadius < Global.mScreenWidth / 8) {
            pMap.moveCamera(new MyCameraUpdate().zoomIn());
            handler.sendEmptyMessageDelayed(0, 200);
        }
    }

    public static int metersToEquatorPixels(Map pMap, MyLatLng pLatLng, float meters) {
        if (pLatLng == null) {
            return 0;
        }
        // Measures how many metres 0.5 degree of longitude spans at this latitude, giving degrees
        // per metre; at the equator 0.5° is about 55.7 km, so 1000 m maps to about 0.009°.
        Location baseLoc = new Location("");
        baseLoc.setLatitude(pLatLng.latitude);
        baseLoc.setLongitude(pLatLng.longitude);
        Location destLoc = new Location("");
        destLoc.setLatitude(pLatLng.latitude);
        destLoc.setLongitude(pLatLng.longitude + 0.5);
        double degreePerMeter = 0.5 / baseLoc.distanceTo(destLoc);//每米角度
        double longitudeDistance = meters * degreePerMeter;
        MyProjection projection = pMap.getProjection();
        Point basePoint = projection.toScreenLocation(pLatLng);//中心点在屏幕坐标系上的点
        Point destPoint = projection.toScreenLocation(new MyLatLng(pLatLng.latitude, pLatLng.longitude + longitudeDistance));//半径对应距离在屏幕坐标系上的点
        // Only the horizontal pixel gap between the centre and the point east of it is returned,
        // as an absolute value.
        return Math.abs(destPoint.x - basePoint.x);
    }

    public static boolean isOutScreen(Point pPoint, View pMapView) {
        // Points exactly on the view's edges count as inside.
        if (pPoint.x < 0 || pPoint.y < 0 || pPoint.x > pMapView.getWidth() || pPoint.y > pMapView.getHeight()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 方向
     */
    public static String getDirection(int jiaodu) {
        String fangwei = "";

        // North covers 20 degrees around 0, each cardinal direction 20 degrees and each diagonal
        // 70; e.g. 45 gives the east_north string. Values below 0 fall into the first branch and
        // values above 350 do too, so every int matches a branch.
        if (jiaodu <= 10 || jiaodu > 350) {
            fangwei = LanguageUtil.getInstance().getString("elderly_north");
        } else if (jiaodu > 10 && jiaodu <= 80) {
            fangwei = LanguageUtil.getInstance().getString("elderly_east_north");
        } else if (jiaodu > 80 && jiaodu <= 100) {
            fangwei = LanguageUtil.getInstance().getString("elderly_east");
        } else if (jiaodu > 100 && jiaodu <= 170) {
            fangwei = LanguageUtil.getInstance().getString("elderly_east_south");
        } else if (jiaodu > 170 && jiaodu <= 190) {
            fangwei = LanguageUtil.getInstance().getString("elderly_south");
        } else if (jiaodu > 190 && jiaodu <= 260) {
            fangwei = LanguageUtil.getInstance().getString("elderly_west_south");
        } else if (jiaodu > 260 && jiaodu <= 280) {
            fangwei = LanguageUtil.getInstance().getString("elderly_west");
        } else if (jiaodu > 280 && jiaodu <= 350) {
            fangwei = LanguageUtil.getInstance().getString("elderly_west_north");
        }
        return fangwei;
    }
}
