/*
 * Plays one stream through the native TalratorVideoPlayer demuxer. A setup thread opens the
 * source, builds the audio and video decoders and reads media properties, then starts a reader
 * thread that pulls packets and hands each to the matching decoder. Setup needs both a data source
 * and the GL view's surface, so whichever of prepared() and surface creation comes last starts it.
 * Both threads stop when release() sets CURRENT_STATE to STATE_EXIT, and stop() runs that release
 * on a background thread. Recording requests only set a flag, and the reader thread makes the
 * native muxer calls between packet reads.
 */
package com.talrator.videoplayer.player;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Surface;

import com.talrator.videoplayer.decoder.AudioDecoder;
import com.talrator.videoplayer.decoder.AvPacket;
import com.talrator.videoplayer.decoder.VideoDecoder;
import com.talrator.videoplayer.opengl.TalratorGlSurfaceView;
import com.talrator.videoplayer.opengl.OnGlSurfaceViewOncreateListener;
import com.talrator.videoplayer.util.TalratorVideoPlayer;
import com.talrator.videoplayer.util.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TalratorPlayerV2 {

    private static String TAG = TalratorPlayerV2.class.getName();
    private Surface mSurface;

    /**
     * Static, so every instance shares it; the setup and reader threads poll it, and release()
     * sets STATE_EXIT to end both.
     */
    public static volatile int CURRENT_STATE = TalratorPlayerV2.STATE_NONE;
    public static final int STATE_NONE = 2299;
    public static final int STATE_EXIT = 2300;
    /**
     * Set by prepared() and cleared by stop(); it lets the surface-creation callback start setup
     * when the surface arrives after prepared().
     */
    private  boolean parpared = false;
    public static final int STATE_LOAD = 2302;
    public static final int STATE_PAUSE = 2301;
    public static final int STATE_SEEK = 2303;
    public static final int STATE_PREPARED = 2304;
    public static final int STATE_PLAYING = 2305;


    /**
     * urlInitThread runs realPrepared's setup and readAvPacketsThread runs loopReadAvPackets;
     * release() interrupts and joins both, then nulls them.
     */
    private Thread readAvPacketsThread, urlInitThread;
    private VideoDecoder mVideoDecoder;
    private AudioDecoder mAudioDecoder;
    private String dataSource;
    /**
     * Result of DemuxerInit; negative means the source could not be opened.
     */
    private int connected;

    public static final int STREAM_STATE_NONE = 10000;
    public static final int STREAM_STATE_TIMEOUT = 10001;
    public static final int STREAM_STATE_ERROR = 10002;
    public static final int STREAM_NO_DATA = 10003;


    public static final int DEVICE_CANNOT_USE_HARD_DECODING = 1004;

    private boolean mStayAwake;
    private PowerManager.WakeLock mWakeLock = null;
    private PlayerListener mPlayerListener;
    private StreamURLPlayerController.RecordListener mRecordListener;


    private TalratorGlSurfaceView mGlSurfaceView;
    /**
     * View size from the GL surface callback; 0 until the first size change, and used to scale the
     * height reported by readMediaInfo.
     */
    private int mWidth = 0, mHeight = 0;
    private boolean isHardDecode = false, isStoping = false, isMute = false;
    private String errorText = "";
    /**
     * Monitor shared by the setup thread and release(); the exit state is set while holding it, so
     * the setup block sees either the old state or STATE_EXIT, never a half-finished release.
     */
    private final Boolean lock = false;
    private int mMimeType;
    private int sampleRate;
    private int channelCount;
    public static final int STATE_RECORD_NONE = 1000;//停止
    public static final int STATE_RECORD_START = 1001;//开始录制
    public static final int STATE_RECORDING = 1002;//录制中
    public static final int STATE_RECORD_END = 1003;//结束录制
    /**
     * Written by caller threads through startMuxer/endMuxer and read by the reader loop, which
     * makes the native call and moves the state on.
     */
    private AtomicInteger remuxerCode = new AtomicInteger(STATE_RECORD_NONE);
    private String outPutUrl;
    /**
     * isNeedRelease becomes true once setup has been started and decides whether stop() must
     * release; isRestart gates prepared() and is flipped by stop().
     */
    private boolean isNeedRelease = false, isRestart = true;
    /**
     * False while width and height could not be read; packets are then dropped and readMediaInfo
     * is retried from the loop.
     */
    private boolean isReceiveAvPackets = true;
    private int testI = 0;
    /**
     * Byte counters filled by the reader loop and copied into the *Bps fields once per second by
     * MyRunnable.
     */
    private int mVideoBps = 0, mAudioBps = 0, mVideoByteCount = 0, mAudioByteCount = 0;
    private int mVideoWidth, mVideoHeight;
    /**
     * Built without a looper argument, so it posts to the looper of the thread that constructs the
     * player.
     */
    private Handler handler = new Handler();
    private MyRunnable myRunnable = new MyRunnable();
    private CutVideoImageListener mCutVideoImageListener;

    /**
     * True while no release is running; stop() uses it so at most one release thread runs at a
     * time.
     */
    private AtomicBoolean isRelease = new AtomicBoolean(true);

    void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Registers for surface creation, size changes and snapshots; creation stores the first
     * surface and may start setup if prepared() already ran without a surface.
     */
    void setGlSurfaceView(TalratorGlSurfaceView glSurfaceView) {
        mGlSurfaceView = glSurfaceView;
        mGlSurfaceView.setOnGlSurfaceViewOncreateListener(new OnGlSurfaceViewOncreateListener() {
            @Override
            public void onGlSurfaceViewOncreate(Surface surface) {
                if (mSurface == null) {
                    setSurface(surface);
                }

                // urlInitThread == null keeps a second creation callback from starting a second
                // setup.
                if (parpared && !TextUtils.isDigitsOnly(dataSource) && urlInitThread == null) {
                    realPrepared(dataSource);
                }

            }

            @Override
            public void onSizechange(int width, int height) {
                mWidth = width;
                mHeight = height;
            }

            @Override
            public void onCutVideoImg(Bitmap bitmap) {
                if (mCutVideoImageListener != null) {
                    mCutVideoImageListener.onCutVideoImg(bitmap);
                }
            }
        });

        // Must come after mGlSurfaceView is assigned, because updateSurfaceScreenOn dereferences
        // it.
        stayAwake(true);
    }

    /**
     * The flag is kept so a decoder built later gets it; realPrepared applies it after start().
     */
    public void setMute(boolean mute) {
        isMute = mute;
        if (mAudioDecoder != null) {
            mAudioDecoder.setMute(mute);
        }
    }

    public void setHardDecode(boolean hardDecode) {
        isHardDecode = hardDecode;
    }

    /**
     * Acquires or releases the wake lock only when one exists and its held state differs, then
     * mirrors the flag into the view's keep-screen-on setting.
     */
    private void stayAwake(boolean awake) {
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }


    private void updateSurfaceScreenOn() {
        mGlSurfaceView.setKeepScreenOn(mStayAwake);
    }

    void setPlayerListener(PlayerListener playerListener) {
        this.mPlayerListener = playerListener;
    }

    /**
     * Does nothing while isRestart is false, which is the case after stop(true) or an internal
     * error until stop(false) is called.
     */
    void prepared() {
        if (isRestart) {
            if (TextUtils.isEmpty(dataSource)) {
                onError(STREAM_STATE_NONE, "视频路径为空");
            } else {
                parpared = true;
                // Without a surface only parpared is set; setup then starts from the
                // surface-creation callback.
                if (mSurface != null) {
                    mGlSurfaceView.setFirstPlay();
                    realPrepared(dataSource);
                }
            }
        }
    }

    /**
     * Runs blocking setup on a new thread: open the source, build decoders, read properties, start
     * the reader thread, then report onPrepared and set STATE_PREPARED.
     */
    private void realPrepared(final String dataSource) {
        if (TextUtils.isEmpty(dataSource)) {
            if (mPlayerListener != null) {
                mPlayerListener.onError(STREAM_STATE_NONE, "视频路径为空");
            }
            return;
        }
        isNeedRelease = true;
        // Reset before the setup thread starts, so an exit set by a later stop() is kept.
        CURRENT_STATE = STATE_NONE;
        urlInitThread = new Thread(new Runnable() {

            @Override
            public void run() {
                LogUtil.e(TAG, " 视频播放地址 start paly " + dataSource);
                // An exit before or during DemuxerInit is seen by the checks under the lock.
                connected =TalratorVideoPlayer.DemuxerInit(dataSource);
                synchronized (lock) {
                    if (connected < 0) {
                        if (mPlayerListener != null) {
                            if (CURRENT_STATE == STATE_EXIT) {
                                LogUtil.e(TAG, " 中断 退出！");
                            } else {
                                // -5 is reported as a timeout; any other negative result is a
                                // generic load failure.
                                if (connected == -5) {
                                    mPlayerListener.onError(STREAM_STATE_TIMEOUT, "视频打开超时");
                                } else {
                                    mPlayerListener.onError(STREAM_STATE_ERROR, "视频加载失败");
                                }
                            }
                        }
                        return;
                    }

                    if (CURRENT_STATE == STATE_EXIT) {
                        LogUtil.e(TAG, " 初始化完成 中断 退出！");
                        return;
                    }
                    // The audio decoder is created first because the video decoder takes it as a
                    // constructor argument.
                    mAudioDecoder = new AudioDecoder();
                    mAudioDecoder.setPlayerListener(mPlayerListener);
                    mVideoDecoder = new VideoDecoder(mSurface,mPlayerListener,mAudioDecoder,mGlSurfaceView);
                    LogUtil.e(TAG, "myH264DecoderInit ");
                    TalratorVideoPlayer.myH264DecoderInit(mSurface);

                    LogUtil.e(TAG, "readMediaInfo ");
                    // A failed read does not abort setup; the reader loop starts anyway and keeps
                    // retrying until properties are read.
                    if (!readMediaInfo()) {
                        isReceiveAvPackets = false;
                    }
                    LogUtil.e(TAG, "初始化成功回调通知");

                    // The reader thread starts before onPrepared is sent, so packets may already
                    // be flowing when the listener hears of it.
                    start();

                    mAudioDecoder.setMute(isMute);
                    if (mPlayerListener != null) {
                        isStoping = false;
                        mPlayerListener.onPrepared();
                    }
                    CURRENT_STATE = STATE_PREPARED;
                }
            }
        });
        urlInitThread.start();
    }

    /**
     * Reads video size, starts the video path in hard or software mode, then reads audio
     * properties and sets up the audio track. Returns false when width or height is 0 or audio
     * init fails, and true otherwise, including when no audio decoder exists.
     */
    private boolean readMediaInfo() {
        boolean isReadOk = false;
        // Captured before any fallback below, so hard decoding is requested as 1.
        mMimeType = getHardDecode();
        byte[] SpsPpsBytes = null;
        SpsPpsBytes = TalratorVideoPlayer.GetSpsPPSBytes(0);
        LogUtil.e(TAG, "读取流 sps 和pps信息");
        int[] datas = {0, 0, 0};
        // Index 0 asks for video properties and fills width, height and a third value that is only
        // logged.
        TalratorVideoPlayer.DemuxerGetProperties(0, datas);
        mVideoWidth = datas[0];
        mVideoHeight = datas[1];
        LogUtil.e(TAG, " " + datas[2] + "width " + mVideoWidth + " height " + mVideoHeight);
        if (mVideoWidth != 0 && mVideoHeight != 0) {
            isReadOk = true;

            if (mPlayerListener != null) {
                if (mWidth != 0 && mHeight != 0) {
                    // Keeps the stream's aspect ratio at the view's width; for example a 1080-wide
                    // view and a 1920x1080 stream give 1080*1080/1920 = 607 with integer division.
                    int height = (mWidth * datas[1]) / datas[0];
                    mPlayerListener.onViewSizeChange(mWidth, height);
                } else {
                    mPlayerListener.onViewSizeChange(datas[0], datas[1]);
                }
            }
            if (mVideoDecoder != null)
            mVideoDecoder.setViewSize(datas[0], datas[1]);
        } else {
            isReadOk = false;
            //退出
            errorText = "读取媒体信息错误:获取视频宽高失败";
            return isReadOk;
        }
        if (mVideoDecoder != null) {
            if (isHardDecode) {//硬解码
                // On failure only the flag is cleared, so the reader loop later calls
                // playVideo(false).
                if (!mVideoDecoder.mediacodecInit(mMimeType, datas[0], datas[1], SpsPpsBytes, SpsPpsBytes)) {
                    LogUtil.e(TAG, "支持硬解码，但初始化解码器失败，切换成isHardDecode = false");
                    isHardDecode = false;
                }
            } else {//软解码
                mVideoDecoder.ffmpegInitSurface();
            }
        }
        LogUtil.e(TAG, "读取流 aac信息");
        // A fresh array so no video values remain; index 1 yields sample rate and channel count.
        datas = new int[3];
        TalratorVideoPlayer.DemuxerGetProperties(1, datas);//音频采样率 声道数
        sampleRate = datas[0];
        channelCount = datas[1];
        if (mAudioDecoder != null) {
            if (!mAudioDecoder.audioTrackInit(datas)) {
                isReadOk = false;
                LogUtil.e(TAG, "音频解码器初始化失败");
                return isReadOk;
            }
        }
        return isReadOk;
    }

    /**
     * Reader thread body: starts both decoders, schedules the per-second stats, then loops reading
     * packets until CURRENT_STATE is STATE_EXIT or the demuxer returns -203, and finally reports
     * onComplete.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void loopReadAvPackets() {
        LogUtil.e(TAG, "loopReadAvPackets thread name " + Thread.currentThread().getName());
        // One reused buffer of 1920*1080*3 = 6,220,800 bytes holds each packet as it is read.
        final int maxSize = 1920 * 1080 * 3;

        byte[] tempData = new byte[maxSize];
        int[] data_param = new int[3];
        int pktLen;
        if (mVideoDecoder != null)
            mVideoDecoder.playVideo(isHardDecode);
        if (mAudioDecoder != null)
            mAudioDecoder.playAudio();


        // First stats report after one second; MyRunnable then reschedules itself.
        handler.postDelayed(myRunnable, 1000);

        while (CURRENT_STATE != STATE_EXIT) {

            //录制
            switch (remuxerCode.get()) {
                // The muxer is started and ended on this thread, between packet reads, so
                // recording never runs at the same time as DemuxerGetPktData.
                case STATE_RECORD_START:
                    int code =TalratorVideoPlayer.startMuxer(outPutUrl);
                    if (code < 0) {
                        if (mRecordListener != null)
                            mRecordListener.error(code, "startMuxer error ");
                    }

                    // The state moves on to RECORDING even if startMuxer failed; only the listener
                    // hears of the error.
                    remuxerCode.set(STATE_RECORDING);
                    break;

                case STATE_RECORD_END:

                    code =TalratorVideoPlayer.endMuxer();


                    if (code < 0) {
                        if (mRecordListener != null)
                            mRecordListener.error(code, " end Muxer error");
                    } else {
                        if (mRecordListener != null)
                            mRecordListener.onComplete();
                    }


                    // Back to NONE whatever endMuxer returned, so a new recording can be started.
                    remuxerCode.set(STATE_RECORD_NONE);
                    break;
            }
            exit = false;
            // Fills tempData and data_param (length, type and a third value) and returns the
            // packet's timestamp or a negative status.
            long tempLongPts =TalratorVideoPlayer.DemuxerGetPktData(tempData, data_param);

            // -123 means the read produced no packet to deliver; the loop simply reads again.
            if (tempLongPts == -123) {
                LogUtil.e(TAG, " 等待关键帧");
                continue;
            } else if (tempLongPts == -203) {
                // No error is reported while a stop is in progress; the break still leads to
                // onComplete below.
                LogUtil.e(TAG, "网络异常203");
                if (mPlayerListener != null) {
                    if (!isStoping) {
                        mPlayerListener.onError(STREAM_NO_DATA, " 网络异常");
                    }
                }
                break;
            } else {

                if (!isReceiveAvPackets) {
                    // Media info is retried only on packets whose third parameter is 0; until it
                    // succeeds every packet is dropped.
                    if (data_param[2] == 0 && readMediaInfo()) {
                        isReceiveAvPackets = true;
                    }
                }

                if (isReceiveAvPackets) {
                    pktLen = data_param[0];
                    int pktType = data_param[1];
                    // Copied to an exact-size array because tempData is overwritten by the next
                    // read while the decoders may still hold this packet.
                    byte[] tempVideoData = new byte[pktLen];
                    System.arraycopy(tempData, 0, tempVideoData, 0, pktLen);
                    // Type 1 goes to video; every other type is treated as audio.
                    if (pktType == 1) {
                        mVideoByteCount += pktLen;
                        mVideoDecoder.receiveAvPacket(new AvPacket(tempVideoData, tempLongPts));
                    } else {
                        mAudioByteCount += pktLen;
                        mAudioDecoder.receiveAvPacket(new AvPacket(tempVideoData, tempLongPts));
                    }
                } else {
                    LogUtil.e(TAG, " 未能获取视频宽高--音视频数据不入队列");
                }
            }
        }

        // Reached both on exit and after -203, so listeners get onComplete in both cases.
        if (mPlayerListener != null) {
            mPlayerListener.onComplete();
        }
        handler.removeCallbacks(myRunnable);
        exit = true;
        LogUtil.e(TAG, "ffmepg 资源释放了！");
    }

    private boolean exit;

    /**
     * Stops and tears down in a fixed order: flag exit, wait for both threads, release the
     * decoders, then release the native demuxer. Decoders are freed only after the joins, so
     * neither thread can still be using them.
     */
    private synchronized void release() {
        synchronized (lock) {
            LogUtil.e(TAG, "准备ffmpeg释放");
            CURRENT_STATE = STATE_EXIT;
            // Called while still holding the lock, before the threads are joined.
            TalratorVideoPlayer.DemuxerStopGetDataImmediately();
            LogUtil.e(TAG, "DemuxerStopGetDataImmediately");

        }
        // Joining the setup thread first means it cannot start a new reader thread after
        // readAvPacketsThread is checked below.
        if (urlInitThread != null) {
            try {
                urlInitThread.interrupt();
                urlInitThread.join();
                urlInitThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtil.e(TAG, "urlInitThread interrupt");
        if (readAvPacketsThread != null) {
            try {
                readAvPacketsThread.interrupt();
                readAvPacketsThread.join();
                readAvPacketsThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        LogUtil.e(TAG, "readAvpacketThread join");
        if (mVideoDecoder != null) {
            mVideoDecoder.release();
            mVideoDecoder = null;
        }

        if (mAudioDecoder != null) {
            mAudioDecoder.release();

            mAudioDecoder = null;
        }

        // Runs last, after every thread that calls the demuxer has finished.
        TalratorVideoPlayer.DemuxerRelease();
        if (mGlSurfaceView != null) {
            // Sets codec type -1 and asks for a render, so the view redraws with the decoders
            // gone.
            mGlSurfaceView.setCodecType(-1);
            mGlSurfaceView.requestRender();
        }
        handler.removeCallbacks(myRunnable);
        LogUtil.e(TAG, "播放器释放完毕");
    }

    /**
     * Only acts when an audio decoder exists. isMute is true only when both sides are 0, while the
     * native mute is turned on when either side is 0. While any recording state other than NONE is
     * set, the native mute is left unchanged.
     */
    public void setStereoVolume(int leftVolume, int rightVolume) {
        if (mAudioDecoder != null) {
            mAudioDecoder.setStereoVolume(leftVolume, rightVolume);
            // 是否静音
            isMute = (leftVolume == 0) && (rightVolume == 0);
            // 设置指定左右声道静音事件
            if (remuxerCode.get() == STATE_RECORD_NONE) {

                if (leftVolume == 0 || rightVolume == 0) {
                    TalratorVideoPlayer.setMute(1);
                } else {
                    TalratorVideoPlayer.setMute(0);
                }
            } else {
                LogUtil.e(TAG, "正在录像 设置静音失败！");
            }
        }
    }

    public void setRecordListener(StreamURLPlayerController.RecordListener RecordListener) {
        this.mRecordListener = RecordListener;
    }

    public void stop(boolean isNeedRestart) {
        stop(isNeedRestart, null);
    }

    /**
     * With isNeedRestart false, the listener later gets onStopListener and prepared() stays
     * enabled; with true, no onStopListener is sent and prepared() is blocked until a later
     * stop(false).
     */
    public void stop(boolean isNeedRestart, @Nullable final StopCompleteListen stopCompleteListen) {
        isRestart = !isNeedRestart;
        parpared = false;
        LogUtil.e(TAG, "isNeedRelease " + isNeedRelease);
        if (isNeedRelease) {
            // A stop that arrives while a release is already running starts no second release; its
            // listener is called once the running release has finished.
            if (isRelease.get()) {
                isRelease.set(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Set before release so a -203 read during teardown raises no network
                        // error.
                        isStoping = true;
                        release();
                        // After a stop(true) isNeedRelease is cleared, so a later stop() skips
                        // release and goes to the branch below.
                        if (isRestart) {
                            if (mPlayerListener != null) {
                                mPlayerListener.onStopListener();
                            }
                        } else {
                            isNeedRelease = false;
                        }
                        isRelease.set(true);
                        if (stopCompleteListen != null) {
                            stopCompleteListen.complete();
                        }
                    }
                }).start();
            } else if (stopCompleteListen != null) {
                // Polls every 10 ms until the running release sets isRelease back to true.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (!isRelease.get()) {
                            SystemClock.sleep(10);
                        }
                        stopCompleteListen.complete();
                    }
                }).start();
            }
        } else {
            // Nothing to release, so the outcome is reported straight away.
            if (!isNeedRestart) {
                if (mPlayerListener != null) {
                    mPlayerListener.onStopListener();
                }
            }
            if (stopCompleteListen != null) {
                stopCompleteListen.complete();
            }
        }
    }


    /**
     * Reports the error, then stops without restart, which blocks prepared() until stop(false) is
     * called.
     */
    private void onError(int code, String msg) {
        if (mPlayerListener != null) {
            mPlayerListener.onError(code, msg);
        }
        stop(true);
    }


    private int getHardDecode() {
        return isHardDecode ? 1 : 0;
    }

    /**
     * Also set from the first surface-creation callback; setup passes it to the video decoder and
     * to myH264DecoderInit.
     */
    public void setSurface(Surface surface) {
        this.mSurface = surface;
    }


    /**
     * Each call creates and starts a new reader thread; release() joins only the one stored last.
     */
    public void start() {
        readAvPacketsThread = new Thread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void run() {
                loopReadAvPackets();
            }
        });
        readAvPacketsThread.start();

    }

    public void setCutVideoImageListener(CutVideoImageListener cutVideoImageListener) {
        this.mCutVideoImageListener = cutVideoImageListener;
    }

    /**
     * The bitmap comes back through the GL view callback to mCutVideoImageListener.
     */
    public void cutVideoImg() {
        if (mGlSurfaceView != null) {
            mGlSurfaceView.cutVideoImg();
        }
    }

    public interface StopCompleteListen {
        void complete();
    }

    //开始录像
    public void startMuxer(String url) {

        // Only records the request; the reader loop calls startMuxer on its next pass, so nothing
        // happens while no loop is running.
        outPutUrl = url;
        remuxerCode.set(STATE_RECORD_START);
    }

    //停止录像
    public void endMuxer() {
        // Like startMuxer, this takes effect only when the reader loop next checks the state.
        remuxerCode.set(STATE_RECORD_END);
    }

    public int getMuxerState() {
        return remuxerCode.get();
    }

    /**
     * Runs every second on the handler's looper. It reports the bytes counted since the last run
     * as the per-second rates, then resets the counters; for example, 250,000 video bytes read in
     * that second are reported as 250000.
     */
    private class MyRunnable implements Runnable {
        @Override
        public void run() {

            mVideoBps = mVideoByteCount;
            mAudioBps = mAudioByteCount;
            mPlayerListener.onVideoAndAudioStreamInfo(mVideoWidth, mVideoHeight, mVideoBps, mAudioBps);
            mVideoByteCount = 0;
            mAudioByteCount = 0;
            // Reschedules itself; loopReadAvPackets and release() remove it with removeCallbacks.
            handler.postDelayed(myRunnable, 1000);
        }
    }
}
