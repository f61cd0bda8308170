/*
 * Events a player reports to its owner: errors, loading, preparation, completion, view and stream
 * sizes, snapshots and the end of a stop.
 */
package com.talrator.videoplayer.player;

import android.graphics.Bitmap;

public interface PlayerListener {
    void onError(int code, String msg);
    void onLoad(boolean load);
    void onPrepared();
    void onComplete();
    void onViewSizeChange(int mWidth, int mHeight);
    void onVideoAndAudioStreamInfo(int width, int height, int videoByteSeconds, int audioByteSeconds);
    void onCutVideoImg(Bitmap bitmap);
    void onStopListener();
}
