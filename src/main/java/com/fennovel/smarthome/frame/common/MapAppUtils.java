package com.fennovel.smarthome.frame.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.entity.MapAppEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方地图导航: lists the map apps installed (id 0 Google, 1 百度, 2 高德, 3 腾讯) and opens
 * their navigation to a point.
 */
public class MapAppUtils {

    private static final String[] PACKAGES = {"com.google.android.apps.maps", "com.baidu.BaiduMap",
            "com.autonavi.minimap", "com.tencent.map"};
    private static final String[] NAMES = {"Google地图", "百度地图", "高德地图", "腾讯地图"};
    private static final int[] DRAWABLES = {R.drawable.frame_map_google, R.drawable.frame_map_baidu,
            R.drawable.frame_map_gaode, R.drawable.frame_map_tencent};

    private final Context mContext;

    public MapAppUtils(Context context) {
        mContext = context;
    }

    /**
     * 本机已安装的地图应用, in id order; empty when there is none.
     */
    public List<MapAppEntity> getMapDatas() {
        List<MapAppEntity> list = new ArrayList<>();
        for (int i = 0; i < PACKAGES.length; i++) {
            try {
                mContext.getPackageManager().getPackageInfo(PACKAGES[i], 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            MapAppEntity entity = new MapAppEntity();
            entity.id = i;
            entity.name = NAMES[i];
            entity.drawable = DRAWABLES[i];
            list.add(entity);
        }
        return list;
    }

    public void goToGoogleMapNavigation(double lng, double lat) {
        open(0, "google.navigation:q=" + lat + "," + lng);
    }

    /**
     * 百度坐标 (bd09ll) 的驾车路线
     */
    public void goToBaiduMapNavigation(double lng, double lat, String name, String src) {
        open(1, "baidumap://map/direction?destination=latlng:" + lat + "," + lng + "|name:" + name
                + "&coord_type=bd09ll&mode=driving&src=" + src);
    }

    /**
     * dev 1: lat/lon are GPS coordinates that 高德 converts; style is the route preference.
     */
    public void goToGaodeMapNavigation(String app, String poi, String lat, String lon, String dev, String style) {
        open(2, "androidamap://navi?sourceApplication=" + app + "&poiname=" + poi + "&lat=" + lat + "&lon=" + lon
                + "&dev=" + dev + "&style=" + style);
    }

    public void goToTenXunMapNavigation(double fromLat, double fromLng, double toLat, double toLng) {
        open(3, "qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=" + fromLat + "," + fromLng
                + "&to=终点&tocoord=" + toLat + "," + toLng + "&referer=" + mContext.getPackageName());
    }

    private void open(int id, String uri) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(PACKAGES[id]));
    }
}
