/*
 * Helpers that drive a Map's camera: fitting it to one or many positions, centering a point below
 * an info window, toggling the map type, and zooming until a radius in meters fits the screen.
 * zoom and metersToEquatorPixels work as a pair. zoom steps the camera, then after a delay asks
 * metersToEquatorPixels for the new on-screen radius and calls itself again with it. isOutScreen
 * tests a screen point against a view's bounds, and getDirection turns an angle in degrees into a
 * localized compass label.
 */
package com.fennovel.smarthome.elderly.utils;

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
     * 设置边界
     */
    public static void setLatLngBounds(List<MyLatLng> points, Map pMap) {
        // A single point is shown three levels below the map's maximum zoom; a null single point
        // leaves the camera untouched.
        if (points.size() == 1) {
            if (points.get(0) != null){
                MyCameraUpdate vMyCameraUpdate = new MyCameraUpdate();
                pMap.animateCamera(vMyCameraUpdate.newLatLngZoom(points.get(0), pMap.getMaxZoomLevel() - 3));
            }
        } else {
            // The Flag pair keeps the points with the lowest and highest latitude, and the Temp
            // pair keeps those with the lowest and highest longitude, all seeded from the first
            // point.
            MyLatLng vFlagLatLngMin = null;
            MyLatLng vFlagLatLngMax = null;
            MyLatLng vTempLatLngMin = null;
            MyLatLng vTempLatLngMax = null;
            for (int i = 0; i < points.size(); i++) {
                MyLatLng vMyLatLng = points.get(i);
                if (vFlagLatLngMin == null) {
                    vFlagLatLngMin = vMyLatLng;
                    vFlagLatLngMax = vMyLatLng;
                    vTempLatLngMin = vMyLatLng;
                    vTempLatLngMax = vMyLatLng;
                } else {
                    if (vMyLatLng.latitude > vFlagLatLngMax.latitude) {
                        vFlagLatLngMax = vMyLatLng;
                    }
                    if (vMyLatLng.latitude < vFlagLatLngMin.latitude) {
                        vFlagLatLngMin = vMyLatLng;
                    }
                    if (vMyLatLng.longitude > vTempLatLngMax.longitude) {
                        vTempLatLngMax = vMyLatLng;
                    }
                    if (vMyLatLng.longitude < vTempLatLngMin.longitude) {
                        vTempLatLngMin = vMyLatLng;
                    }
                }
            }
            // The two corners combine the extreme latitudes with the extreme longitudes; e.g.
            // points (30,120), (31,119) and (29,121) yield latitudes 29 and 31 and longitudes 119
            // and 121.
            MyLatLng northeast = new MyLatLng(vFlagLatLngMin.latitude,
                    vTempLatLngMax.longitude);
            MyLatLng southwest = new MyLatLng(vFlagLatLngMax.latitude,
                    vTempLatLngMin.longitude);
            MyLatLngBounds vLatLngBounds = new MyLatLngBounds(northeast, southwest);
            MyCameraUpdate vMyCameraUpdate = new MyCameraUpdate();
            pMap.animateCamera(vMyCameraUpdate.newLatLngBounds(vLatLngBounds));
        }
    }

    /**
     * 地图类型1和2之间的切换
     */
    public static void changeMapType(Map pMap, View pTypeView) {
        // Any type other than 2, including 1, switches to 2, so repeated calls alternate between 1
        // and 2.
        if (pMap.getMapType() == 2) {
            pMap.setMapType(1);
        } else {
            pMap.setMapType(2);
        }
    }

    /**
     * 移动地图，使传入的pLatLng位于地图中心正下方，两者的间距为 （窗口高度 + marker高度）/2
     */
    public static void moveMapWindowCenter(final Map pMap, final MyLatLng pLatLng,
                                           final View vWindowView, final int pMarkerHeight) {
        // Measuring with UNSPECIFIED specs gives the window view its natural height even before it
        // has been laid out.
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        vWindowView.measure(width, height);
        int vWindowHeight = vWindowView.getMeasuredHeight();


        Point vLatLngPoint = pMap.getProjection().toScreenLocation(pLatLng);
        // Screen y grows downward, so subtracting moves the target above the position. E.g. a 300
        // px window and a 60 px marker put the new center 180 px above the marker; integer
        // division drops any half pixel.
        Point vCenterPoint = new Point(vLatLngPoint.x, vLatLngPoint.y - (vWindowHeight + pMarkerHeight) / 2);
        MyLatLng vCenterLatLng = pMap.getProjection().fromScreenLocation(vCenterPoint);
        pMap.animateCamera(new MyCameraUpdate().newLatLng(vCenterLatLng), 1000);
    }

    /**
     * 将地图移动到指定位置
     */
    public static void location(Map pMap, MyLatLng myLatLng) {
        // Without a position the camera keeps its target and only zooms to level 4; with one it
        // centers there at level 12.
        if (myLatLng == null) {
            MyCameraUpdate cameraUpdate = new MyCameraUpdate().zoomTo(4f);
            pMap.animateCamera(cameraUpdate);
        } else {
            MyCameraUpdate cameraUpdate = new MyCameraUpdate().newLatLngZoom(myLatLng, 12f);
            pMap.animateCamera(cameraUpdate);
        }
    }

    /**
     * 地图根据半径自动缩放
     *
     * @param pMeters       半径，米为单位
     */
    public static void zoom(final MyLatLng pLatLng, final float pRadius, final Map pMap, final float pMeters) {
        // After each zoom step the radius in pixels is measured again after 200 ms, and the call
        // recurses until it falls between one eighth and one half of the screen width, or until
        // a zoom step no longer changes it.
        final Handler vHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Clears any other pending message 0 on this Handler, so only one measuring step
                // follows.
                removeMessages(0);

                //重新计算半径
                int vRadius = metersToEquatorPixels(pMap, pLatLng, pMeters);
                // Recursion stops once a zoom step leaves the pixel radius unchanged, as at a zoom
                // limit; the int is compared exactly with the float.
                if (vRadius != pRadius) {
                    zoom(pLatLng, vRadius, pMap, pMeters);
                }
            }
        };
        // With a 1080 px screen the limits are 540 and 135 px: a radius of 600 zooms out, 100
        // zooms in, and anything from 135 to 540 ends the process.
        if (pRadius > (Global.mScreenWidth / 2)) {//半径过大，缩小地图
            pMap.moveCamera(new MyCameraUpdate().zoomOut());
            // The new radius is measured on the Handler's looper 200 ms later, not right after
            // moveCamera.
            vHandler.sendEmptyMessageDelayed(0, 200);
        } else if (pLatLng != null && pRadius < Global.mScreenWidth / 8) {
            pMap.moveCamera(new MyCameraUpdate().zoomIn());
            vHandler.sendEmptyMessageDelayed(0, 200);
        }
    }


    /**
     * 地图上的距离换算为px
     *
     * @param pMeters     米单位
     */
    public static int metersToEquatorPixels(Map pMap, MyLatLng pLatLng, float pMeters) {
        // Returns 0 for a null position; zoom does not zoom in for a null position.
        if (pLatLng == null) {
            return 0;
        }
        // 地图缩放改变，计算新的半径
        Location baseLoc = new Location("");
        baseLoc.setLatitude(pLatLng.latitude);
        baseLoc.setLongitude(pLatLng.longitude);
        Location destLoc = new Location("");
        destLoc.setLatitude(pLatLng.latitude);
        destLoc.setLongitude(pLatLng.longitude + 0.5);
        // distanceTo gives the meters spanned by half a degree of longitude at this latitude,
        // about 55 km at the equator and less toward the poles, so distanceTen is degrees of
        // longitude per meter.
        double distance = baseLoc.distanceTo(destLoc);
        double distanceTen = 0.5 / distance;
        double destLngDiffer = pMeters * distanceTen;
        MyProjection pro = pMap.getProjection();
        Point basePoint = pro.toScreenLocation(pLatLng);
        Point destPoint = pro.toScreenLocation(new MyLatLng(
                pLatLng.latitude,
                pLatLng.longitude + destLngDiffer));
        // Only the horizontal pixel gap is used, and abs keeps it positive whichever way the
        // projection runs.
        int metersToEquatorPixels = Math.abs(destPoint.x - basePoint.x);
        return metersToEquatorPixels;
    }

    public static boolean isOutScreen(Point pPoint, View pMapView) {
        // Points exactly on an edge, such as x equal to the width, count as on screen.
        if (pPoint.x < 0 || pPoint.y < 0 || pPoint.x > pMapView.getWidth() || pPoint.y > pMapView.getHeight()) {
            return true;
        } else {
            return false;
        }
    }

    public static String getDirection(int jiaodu) {
        String direciton = "";
        // The ranges join without gaps, and the last branch takes everything above 350 or at most
        // 10, so every int gets a label, even a negative one or one over 360. E.g. 95 gives the
        // east key and 355 the north key.
        if (jiaodu > 10 && jiaodu <= 80) {
            direciton = LanguageUtil.getInstance().getString("elderly_east_north");
        } else if (jiaodu > 80 && jiaodu <= 100) {
            direciton = LanguageUtil.getInstance().getString("elderly_east");
        } else if (jiaodu > 100 && jiaodu <= 170) {
            direciton = LanguageUtil.getInstance().getString("elderly_east_south");
        } else if (jiaodu > 170 && jiaodu <= 190) {
            direciton = LanguageUtil.getInstance().getString("elderly_south");
        } else if (jiaodu > 190 && jiaodu <= 260) {
            direciton = LanguageUtil.getInstance().getString("elderly_west_south");
        } else if (jiaodu > 260 && jiaodu <= 280) {
            direciton = LanguageUtil.getInstance().getString("elderly_west");
        } else if (jiaodu > 280 && jiaodu <= 350) {
            direciton = LanguageUtil.getInstance().getString("elderly_west_north");
        } else if (jiaodu > 350 || jiaodu <= 10) {
            direciton = LanguageUtil.getInstance().getString("elderly_north");
        }
        return direciton;
    }
}
