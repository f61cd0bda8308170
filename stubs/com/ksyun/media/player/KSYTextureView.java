/*
 * Stand-in for the KSY player's view (com.ksyun.media.player.KSYTextureView, libksyplayer, not
 * served by any registry): a TextureView over the KSYMediaPlayer stand-in, which it hands every
 * call on to.
 */
package com.ksyun.media.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.IOException;

public class KSYTextureView extends TextureView {
    private final KSYMediaPlayer mPlayer = new KSYMediaPlayer.Builder(getContext()).build();
    IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    IMediaPlayer.OnMessageListener mOnMessageListener;
    /** Set while the app is in the background (no picture drawn). */
    boolean mInBackground;

    public KSYTextureView(Context context) {
        super(context);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataSource(String path) throws IOException {
        mPlayer.setDataSource(path);
    }

    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    public void start() {
        mPlayer.start();
    }

    public void pause() {
        mPlayer.pause();
    }

    public void stop() {
        mPlayer.stop();
    }

    public void reset() {
        mPlayer.reset();
    }

    public void release() {
        mPlayer.release();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public void seekTo(long msec) {
        mPlayer.seekTo(msec);
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    public void setVideoScalingMode(int mode) {
        mPlayer.setVideoScalingMode(mode);
    }

    public void runInBackground(boolean keepAudio) {
        mInBackground = true;
    }

    public void runInForeground() {
        mInBackground = false;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mPlayer.setOnPreparedListener(l);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mPlayer.setOnCompletionListener(l);
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mPlayer.setOnErrorListener(l);
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mPlayer.setOnInfoListener(l);
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
        mPlayer.setOnVideoSizeChangedListener(l);
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        mPlayer.setOnSeekCompleteListener(l);
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setOnMessageListener(IMediaPlayer.OnMessageListener l) {
        mOnMessageListener = l;
    }
}
