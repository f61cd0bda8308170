/*
 * Callback that receives a Bitmap captured from the video view.
 */
package com.talrator.videoplayer.player;

import android.graphics.Bitmap;

public interface CutVideoImageListener {
    void onCutVideoImg(Bitmap bitmap);
}
