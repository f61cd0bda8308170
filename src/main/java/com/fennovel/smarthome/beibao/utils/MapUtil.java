/*
 * Static helpers that move a map camera and convert between map coordinates and screen pixels.
 * Most methods build a MyCameraUpdate and pass it to the map's animateCamera or moveCamera.
 * moveMapWindowCenter and metersToEquatorPixels use the map's projection to go from coordinates to
 * pixels and back. zoom uses metersToEquatorPixels: it steps the zoom level, waits briefly,
 * measures how many pixels the distance now spans, and calls itself again. getDirection turns a
 * bearing in degrees into a localized compass label.
 */
package com.fennovel.smarthome.beibao.utils;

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
 * 工具类
 */
@SuppressWarnings("ALL")
public class MapUtil {
    /**
     * 根据经纬度列表 自动缩放地图显示正确的地图显示范围
     *
     * @param points 经纬度列表
     * @param pMap   地图
     */
    public static void setLatLngBounds(List<MyLatLng> points, final Map pMap) {
        // With one point, the camera centers on it at three levels below the map's maximum zoom,
        // and a null entry is ignored. An empty list matches neither branch and leaves the camera
        // unchanged.
        if (points.size() == 1) {
            if (points.get(0) != null) {
                MyCameraUpdate vMyCameraUpdate = new MyCameraUpdate();
                pMap.animateCamera(vMyCameraUpdate.newLatLngZoom(points.get(0), pMap.getMaxZoomLevel() - 3));
            }
        } else if (points.size() > 1) {
            MyLatLng latMax = null, latMin = null, lngMax = null, lngMin = null;
            for (int i = 0; i < points.size(); i++) {
                MyLatLng vMyLatLng = points.get(i);
                // The first point seeds all four extremes, so every later point is compared
                // against real values instead of null.
                if (latMax == null) {
                    latMax = vMyLatLng;
                    latMin = vMyLatLng;
                    lngMax = vMyLatLng;
                    lngMin = vMyLatLng;
                } else {
                    if (vMyLatLng.latitude > latMax.latitude) {
                        latMax = vMyLatLng;
                    }
                    if (vMyLatLng.latitude < latMin.latitude) {
                        latMin = vMyLatLng;
                    }
                    if (vMyLatLng.longitude > lngMax.longitude) {
                        lngMax = vMyLatLng;
                    }
                    if (vMyLatLng.longitude < lngMin.longitude) {
                        lngMin = vMyLatLng;
                    }
                }
            }
            // 构造边界
            MyLatLng northeast = new MyLatLng(latMin.latitude, lngMax.longitude);
            // The corners pair the extreme latitudes with the extreme longitudes, so the box spans
            // every point in the list.
            MyLatLng southwest = new MyLatLng(latMax.latitude, lngMin.longitude);
            MyLatLngBounds vLatLngBounds = new MyLatLngBounds(northeast, southwest);
            MyCameraUpdate vMyCameraUpdate = new MyCameraUpdate();
            // 设置地图边界
            pMap.animateCamera(vMyCameraUpdate.newLatLngBounds(vLatLngBounds));
        }
    }

    public static void changeMapType(final Map pMap, View pTypeView) {
        // Map type 2 switches to 1, and any other type switches to 2.
        if (pMap.getMapType() == 2) {
            pMap.setMapType(1);
        } else {
            pMap.setMapType(2);
        }
    }

    /**
     * 移动地图 让地图的点位处于信息窗口中间位置
     *
     * @param pMap
     */
    public static void moveMapWindowCenter(Map pMap, MyLatLng pLatLng, View vWindowView, int pMarkerHeight) {
        //测量window的宽高
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs lets the view report its natural height even before it
        // has been laid out.
        vWindowView.measure(width, height);
        // The target moves up by half of the window height plus the marker height, so the map
        // centers on the middle of the window. For example, a 300 px window over a 60 px marker
        // moves the center 180 px above the marker.
        int vWindowHeight = vWindowView.getMeasuredHeight();
        // 将点位转换为屏幕坐标
        Point vLatLngPoint = pMap.getProjection().toScreenLocation(pLatLng);
        // 在Y轴上，窗口中心与Marker的距离
        Point vCenterPoint = new Point(vLatLngPoint.x, vLatLngPoint.y - (vWindowHeight + pMarkerHeight) / 2);
        // 将屏幕坐标转为点位
        MyLatLng vCenterLatLng = pMap.getProjection().fromScreenLocation(vCenterPoint);
        // 地图移动到中心点
        pMap.animateCamera(new MyCameraUpdate().newLatLng(vCenterLatLng), 1000);
    }

    /**
     * 地图定位
     *
     * @param pMap
     * @param pLatLng
     */
    public static void location(Map pMap, MyLatLng pLatLng) {
        // Without a position, only a zoom to level 4 is applied. With a position, the camera
        // centers on it at zoom 12.
        if (pLatLng == null) {
            MyCameraUpdate vMyCameraUpdate = new MyCameraUpdate().zoomTo(4);
            pMap.animateCamera(vMyCameraUpdate);
        } else {
            MyCameraUpdate vMyCameraUpdate = new MyCameraUpdate().newLatLngZoom(pLatLng, 12.0F);
            pMap.animateCamera(vMyCameraUpdate);
        }
    }

    /**
     * 地图缩放
     *
     * @param pLatLng 中心点经纬度
     * @param pRadius 半径
     * @param pMap
     * @param pMeters 米数
     */
    public static void zoom(final MyLatLng pLatLng, final float pRadius, final Map pMap, final float pMeters) {
        // Each retry measures the radius again at the new zoom level and calls zoom again. This
        // repeats until the radius lies between one eighth and one half of the screen width, or
        // until a zoom step no longer changes it.
        Handler vHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                removeMessages(0);
                int vRadius = MapUtil.metersToEquatorPixels(pMap, pLatLng, pMeters);
                if (vRadius != pRadius) {
                    MapUtil.zoom(pLatLng, vRadius, pMap, pMeters);
                }
            }
        };
        // The target band runs from an eighth to a half of the screen width, using integer
        // division. On a 1080 px wide screen the radius must fall between 135 and 540 px. Inside
        // the band nothing is posted, and the recursion stops.
        if (pRadius > Global.mScreenWidth / 2) {
            pMap.moveCamera(new MyCameraUpdate().zoomOut());
            vHandler.sendEmptyMessageDelayed(0, 200);
        } else if (pRadius < Global.mScreenWidth / 8) {
            pMap.moveCamera(new MyCameraUpdate().zoomIn());
            vHandler.sendEmptyMessageDelayed(0, 200);
        }
    }

    /**
     * 米转换为地图画布上的像素点
     *
     * @param pMap
     * @param pLatLng
     * @param pMeters
     * @return
     */
    public static int metersToEquatorPixels(Map pMap, MyLatLng pLatLng, float pMeters) {
        // A null center yields 0 pixels.
        if (pLatLng == null)
            return 0;
        Location locationA = new Location("");
        locationA.setLatitude(pLatLng.latitude);
        locationA.setLongitude(pLatLng.longitude);

        Location locationB = new Location("");
        locationB.setLatitude(pLatLng.latitude);
        // Two points 0.5° of longitude apart on the same latitude give the local meters-per-degree
        // scale. At the equator the gap is about 55.7 km, so rate is roughly 0.000009° per meter
        // and 1000 m becomes about 0.009°.
        locationB.setLongitude(pLatLng.longitude + 0.5);

        // 两点间距离
        double distance = locationA.distanceTo(locationB);

        // 单位米所占的度数
        double rate = 0.5 / distance;

        // 转换后,需要跨过的跨度
        double lonDistance = pMeters * rate;

        MyProjection projection = pMap.getProjection();

        Point pLatLngPoint = projection.toScreenLocation(pLatLng);
        Point pRightPoint = projection.toScreenLocation(new MyLatLng(
                pLatLng.latitude, pLatLng.longitude + lonDistance));

        // Only the absolute horizontal offset is returned, which is the distance's width in pixels
        // at the current zoom.
        return Math.abs(pRightPoint.x - pLatLngPoint.x);
    }

    /**
     * 判断是否在地图的可视范围内
     *
     * @param pPoint
     * @param pMapView
     */
    public static boolean isOutScreen(Point pPoint, View pMapView) {
        // A point lying exactly on an edge, such as x equal to the width, counts as on screen.
        return pPoint.x < 0 || pPoint.y < 0 || pPoint.x > pMapView.getWidth() || pPoint.y > pMapView.getHeight();
    }

    //把0-360换成8个方位
    public static String getDirection(int jiaodu) {
        // Any value outside (10, 350] maps to north, including 0 to 10, values above 350 and
        // negative values. Diagonal sectors are 70° wide and cardinal sectors 20°, so 95 gives
        // east and 120 gives east-south.
        if (jiaodu > 10 && jiaodu <= 350) {
            if (jiaodu > 10 && jiaodu <= 80) {
                return LanguageUtil.getInstance().getString("elderly_east_north");
            } else if (jiaodu > 80 && jiaodu <= 100) {
                return LanguageUtil.getInstance().getString("elderly_east");
            } else if (jiaodu > 100 && jiaodu <= 170) {
                return LanguageUtil.getInstance().getString("elderly_east_south");
            } else if (jiaodu > 170 && jiaodu <= 190) {
                return LanguageUtil.getInstance().getString("elderly_south");
            } else if (jiaodu > 190 && jiaodu <= 260) {
                return LanguageUtil.getInstance().getString("elderly_west_south");
            } else if (jiaodu > 260 && jiaodu <= 280) {
                return LanguageUtil.getInstance().getString("elderly_west");
            } else if (jiaodu > 280 && jiaodu <= 350) {
                return LanguageUtil.getInstance().getString("elderly_west_north");
            }
        } else {
            return LanguageUtil.getInstance().getString("elderly_north");
        }
        return "";
    }
}
