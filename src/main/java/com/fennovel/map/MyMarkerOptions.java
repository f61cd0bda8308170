package com.fennovel.map;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.ArrayList;

public class MyMarkerOptions {

    MarkerOptions mMarkerOptions = new MarkerOptions();

    public MyMarkerOptions position(MyLatLng pLatLng) {
        mMarkerOptions.position(pLatLng.mLatLng);
        return this;
    }

    /**
     * 图标可为 null（如 Glide 还没加载完），此时用默认的定位图标：百度不接受没有图标的标记
     */
    public MyMarkerOptions icon(MyBitmapDescriptor pIcon) {
        mMarkerOptions.icon(pIcon != null ? pIcon.mBitmapDescriptor : BitmapDescriptorFactory.fromResource(R.drawable.device_home_mark_bg_location));
        return this;
    }

    /**
     * 帧动画标记的各帧
     */
    public MyMarkerOptions icons(ArrayList<BitmapDescriptor> pIcons) {
        mMarkerOptions.icons(pIcons);
        return this;
    }
}
