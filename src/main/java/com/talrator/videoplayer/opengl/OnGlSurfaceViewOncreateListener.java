/*
 * Callbacks from the GL view: surface creation, size changes and a captured video frame as a
 * Bitmap.
 */
package com.talrator.videoplayer.opengl;

import android.graphics.Bitmap;
import android.view.Surface;

public interface OnGlSurfaceViewOncreateListener {
    void onGlSurfaceViewOncreate(Surface surface);
    void onSizechange(int width,int height);
    void onCutVideoImg(Bitmap bitmap);
}
