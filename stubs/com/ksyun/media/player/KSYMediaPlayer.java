/*
 * Stand-in for the KSY player (com.ksyun.media.player.KSYMediaPlayer, libksyplayer, not served by
 * any registry). It is a renderer: it decodes nothing, keeps what the app hands it (data source,
 * display, volume, scaling, position, state) and runs the listeners in a player's order on the
 * main thread. Opening a source checks that it is there: an http(s) address with a HEAD request
 * (answered by the server stand-in), a local path on disk; when it is not, onError.
 */
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class KSYMediaPlayer implements IMediaPlayer {
    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, PLAYING = 3, PAUSED = 4, STOPPED = 5, END = 6;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mState = IDLE;
    /** Bumped by every open, stop, reset and release: a late answer of an older open is dropped. */
    private int mOpen;
    private String mDataSource;
    private long mPosition;
    SurfaceHolder mDisplay;
    boolean mScreenOnWhilePlaying;
    float mLeftVolume = 1f, mRightVolume = 1f;
    int mScalingMode;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;

    private KSYMediaPlayer() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer();
        }
    }

    public void setDataSource(String path) throws IOException {
        mDataSource = path;
    }

    public void prepareAsync() {
        mState = PREPARING;
        open(false);
    }

    /** Opens the source again (a live stream after its address or camera changed). */
    public void reload(String path, boolean flushBuffer) {
        mDataSource = path;
        open(true);
    }

    private void open(final boolean reload) {
        final int open = ++mOpen;
        final String source = mDataSource;
        new Thread(() -> {
            final boolean there = isThere(source);
            mHandler.post(() -> {
                if (open != mOpen) {
                    return;
                }
                if (!there) {
                    mState = STOPPED;
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(this, 1, -1004);
                    }
                } else if (!reload) {
                    mState = PREPARED;
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(this);
                    }
                    start();
                }
            });
        }).start();
    }

    private static boolean isThere(String source) {
        if (source == null) {
            return false;
        }
        if (!source.startsWith("http://") && !source.startsWith("https://")) {
            return new File(source.replaceFirst("^file://", "")).isFile();
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(source).openConnection();
            c.setRequestMethod("HEAD");
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            int code = c.getResponseCode();
            c.disconnect();
            return code >= 200 && code < 400;
        } catch (IOException e) {
            return false;
        }
    }

    public void start() {
        if (mState == PREPARED || mState == PAUSED) {
            if (mState == PREPARED && mOnInfoListener != null) {
                mHandler.post(() -> mOnInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0));
            }
            mState = PLAYING;
        }
    }

    public void pause() {
        if (mState == PLAYING) {
            mState = PAUSED;
        }
    }

    public void seekTo(long msec) {
        mPosition = msec;
        if (mOnSeekCompleteListener != null) {
            mHandler.post(() -> mOnSeekCompleteListener.onSeekComplete(this));
        }
    }

    public void stop() {
        mOpen++;
        mState = STOPPED;
    }

    public void reset() {
        mOpen++;
        mState = IDLE;
        mDataSource = null;
        mPosition = 0;
    }

    public void release() {
        reset();
        mState = END;
        mDisplay = null;
    }

    public boolean isPlaying() {
        return mState == PLAYING;
    }

    @Override
    public long getCurrentPosition() {
        return mPosition;
    }

    /** Unknown: nothing is decoded. */
    public long getDuration() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    public void setDisplay(SurfaceHolder holder) {
        mDisplay = holder;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mScreenOnWhilePlaying = screenOn;
    }

    public void setVolume(float left, float right) {
        mLeftVolume = left;
        mRightVolume = right;
    }

    public void setVideoScalingMode(int mode) {
        mScalingMode = mode;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        mOnVideoSizeChangedListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }
}
