package com.fennovel.map;

import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

/**
 * 标记图标：图片资源，或某个 View 当前的样子
 */
public class MyBitmapDescriptor {

    BitmapDescriptor mBitmapDescriptor;

    public MyBitmapDescriptor(int pDrawableRes) {
        mBitmapDescriptor = BitmapDescriptorFactory.fromResource(pDrawableRes);
    }

    public MyBitmapDescriptor(View pView) {
        mBitmapDescriptor = BitmapDescriptorFactory.fromView(pView);
    }

    public void recycle() {
        mBitmapDescriptor.recycle();
    }
}
