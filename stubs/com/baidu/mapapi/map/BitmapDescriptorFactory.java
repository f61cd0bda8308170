/* Stands in for the Baidu map SDK: makes marker images. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int res) {
        BitmapDescriptor d = new BitmapDescriptor();
        d.res = res;
        return d;
    }

    /** Draws the view as it is now, at its natural size. */
    public static BitmapDescriptor fromView(View v) {
        v.measure(0, 0);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        BitmapDescriptor d = new BitmapDescriptor();
        d.bitmap = Bitmap.createBitmap(Math.max(v.getMeasuredWidth(), 1), Math.max(v.getMeasuredHeight(), 1), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(d.bitmap));
        return d;
    }
}
