/* Stands in for the Baidu map SDK: a marker image, a drawable resource or a snapshot of a view. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    int res;
    Bitmap bitmap;

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
