/*
 * Demuxes and decodes one stream into a GL surface. setGlSurfaceView hooks the view's callbacks,
 * and setDataSource plus prepared start a setup thread that opens the stream, builds the audio and
 * video decoders and reads media info. After that, start runs a read loop that feeds packets to
 * the decoders until the static CURRENT_STATE becomes STATE_EXIT. Record requests reach that loop
 * through the atomic remuxerCode. stop runs release on its own thread, and the isRelease flag
 * keeps a second stop from starting another release while one is running.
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

/**
 * 只管解包解码的播放器！！！
 */

public class TalratorPlayer {

    private static String TAG = TalratorPlayer.class.getName();
    private String dataSource;                      //流地址
    private PlayerListener mPlayerListener;         //播放执行监听
    private TalratorGlSurfaceView mGlSurfaceView;
    private Thread readAvpacketThread;
    /**
     * Set by prepared when a source is waiting for a Surface; realPrepared and stop clear it, so
     * the surface callback starts setup once per request.
     */
    private boolean parpared = false;
    private PowerManager.WakeLock mWakeLock = null;
    private boolean mStayAwake;
    /**
     * Filled by the view's size callback; readMediaInfo uses a nonzero width to fit the reported
     * video height to the view.
     */
    private int mWidth = 0;                                       //屏幕宽
    private int mHeight = 0;                                      //屏幕高
    private Surface mSurface;
    private int sampleRate;
    private AudioDecoder mAudioDecoder;
    private int channelCount;
    private VideoDecoder mVideoDecoder;
    private boolean isHardDecode = false;                          //是否硬解码
    private int mMimeType;
    /**
     * Static and volatile, so all instances share one state; the read loop polls it, and the setup
     * thread reads it under lock to see whether release has begun.
     */
    public static volatile int CURRENT_STATE = TalratorPlayer.STATE_NONE;             //播放器状态
    public static final int DEVICE_CANNOT_USE_HARD_DECODING = 1004;    //"此设备不可使用硬解吗"
    public static final int STATE_EXIT = 2300;
    public static final int STATE_NONE = 2299;
    public static final int STATE_PAUSE = 2301;
    public static final int STATE_LOAD = 2302;
    public static final int STATE_SEEK = 2303;
    public static final int STATE_PREPARED = 2304;
    public static final int STATE_PLAYING = 2305;
    /**
     * Values held by remuxerCode: startMuxer sets START, the read loop moves it to RECORDING,
     * endMuxer sets END, and the loop moves that back to NONE.
     */
    public static final int STATE_RECORDING = 1002;
    public static final int STATE_RECORD_START = 1001;
    public static final int STATE_RECORD_NONE = 1000;
    public static final int STATE_RECORD_END = 1003;
    /**
     * Codes passed to onError: NONE for an empty path, TIMEOUT or ERROR when opening fails,
     * NO_DATA when the read loop ends on a network failure.
     */
    public static final int STREAM_STATE_NONE = 10000;
    public static final int STREAM_STATE_TIMEOUT = 10001;
    public static final int STREAM_STATE_ERROR = 10002;
    public static final int STREAM_NO_DATA = 10003;
    /**
     * Any source not starting with rtmp or rtsp counts as local; a local source may start setup
     * even while another load is marked in progress.
     */
    private boolean isLocalFile = false;
    private Thread urlInitThread;
    private boolean isStoping = false;                            //是否正在停止
    private String errorText = "";                                //错误信息提示
    /**
     * Used only as a monitor, so the setup thread's checks after opening and release's switch to
     * STATE_EXIT cannot interleave.
     */
    private final Boolean lock = false;
    /**
     * Atomic because callers on other threads write it while the read loop reads and advances it.
     */
    private AtomicInteger remuxerCode = new AtomicInteger(STATE_RECORD_NONE);//录像状态
    private CutVideoImageListener mCutVideoImageListener;                   //截屏回掉
    private StreamURLPlayerController.RecordListener mRecordListener;       //录像回掉
    private String outPutUrl;                                               //录像保存路径
    /**
     * Set once setup is launched; stop only calls release while it is true, and an exiting stop
     * clears it again.
     */
    private boolean isNeedRelease = false;                                  //是否需要重置视频解码器
    /**
     * stop(true) makes this false, after which prepared does nothing and a finished release skips
     * onStopListener.
     */
    private boolean isRestart = true;                                       //是否重置视频播放
    private boolean isLoadingUrl = false;                                   //视频加载中不能打开另一个
    /**
     * False when media info could not be read during setup; the read loop then drops packets and
     * retries readMediaInfo until it succeeds.
     */
    private boolean isReceiveAvPackets = true;                              //已经接收到视频流包,没有的时候不删除队列数据
    private int connected;
    private boolean exit;
    private int testI = 0;

    private int mVideoWidth;// 视频宽度
    private int mVideoHeight;// 视频高度
    private Handler handler = new Handler() ;
    private MyRunnable myRunnable = new MyRunnable() ;
    /**
     * The read loop adds each packet length to the byte counters; MyRunnable copies them into the
     * Bps fields and zeroes them every second, so Bps holds the bytes received in the last
     * interval.
     */
    private int mVideoBps = 0; // 视频码流(每秒视频帧数据大小)
    private int mAudioBps = 0;// 音频码流(每秒音频帧数据大小)
    private int mVideoByteCount = 0;// 临时记录 视频byte
    private int mAudioByteCount = 0;// 临时记录 音频byte

    /**
     * True while no release is running; it starts true so the first stop can release.
     */
    private AtomicBoolean isRelease = new AtomicBoolean(true);

    /**
     * The GL view must be set before the player is used, because stayAwake writes its
     * keep-screen-on flag and setup hands the view to the video decoder.
     */
    void setGlSurfaceView(TalratorGlSurfaceView mVideoView) {
        this.mGlSurfaceView = mVideoView;
        this.mGlSurfaceView.setOnGlSurfaceViewOncreateListener(new OnGlSurfaceViewOncreateListener() {
            @Override
            public void onGlSurfaceViewOncreate(Surface surface) {
                // Only the first surface is kept; later creations leave the decoder output
                // unchanged.
                if (mSurface == null) {
                    setSurface(surface);
                }
                // A pending prepare starts here once the surface exists; a source made only of
                // digits is not opened from this callback.
                if (parpared && !TextUtils.isDigitsOnly(dataSource)) {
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
        this.stayAwake(true);
    }

    /**
     * 静音
     * @param isMute
     */
    public void setMute(boolean isMute) {
        if (mAudioDecoder!=null){
            mAudioDecoder.setMute(isMute);
        }
    }

    /**
     * 是否硬看视频
     *
     * @param hardDecode
     */
    public void setHardDecode(boolean hardDecode) {
        this.isHardDecode = hardDecode;
    }

    /**
     * Acquires or releases the wake lock only when one exists and is not already in that state,
     * then mirrors awake onto the view's screen-on flag.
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
        this.mGlSurfaceView.setKeepScreenOn(mStayAwake);
    }

    void setPlayerListener(PlayerListener playerListener) {
        this.mPlayerListener = playerListener;
    }

    void setDataSource(String dataSource) {
        // dataSource must be non-null, since startsWith runs before any check.
        isLocalFile = !dataSource.startsWith("rtmp") && !dataSource.startsWith("rtsp");
        this.dataSource = dataSource;
    }

    /**
     * With a surface ready, setup starts at once; otherwise parpared stays set and the surface
     * callback starts it later. After stop(true) this does nothing.
     */
    void prepared() {
        if (isRestart) {
            if (TextUtils.isEmpty(dataSource)) {
                // onError also calls stop(true), so an empty path ends the player as well as
                // reporting it.
                onError(STREAM_STATE_NONE, "视频路径为空");
            } else {
                this.parpared = true;
                if (mSurface != null) {
                    mGlSurfaceView.setFirstPlay();
                    realPrepared(dataSource);
                }
            }
        }
    }

    private void realPrepared(final String dataSource) {
        // Cleared first so the surface callback cannot launch a second setup for the same request.
        parpared = false;
        if (TextUtils.isEmpty(dataSource)) {
            if (mPlayerListener != null) {
                mPlayerListener.onError(STREAM_STATE_NONE, "视频路径为空");
            }
            return;
        }
        isNeedRelease = true;
        // Reset before the setup thread starts, so an exit set by a later release() is kept.
        CURRENT_STATE = STATE_NONE;
        urlInitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.e(TAG, " 视频播放地址 start paly " + dataSource);
                // A network source is refused while another load is in progress; local files skip
                // this check.
                if (isLoadingUrl && !isLocalFile) {
                    if (mPlayerListener != null) {
                        mPlayerListener.onError(STREAM_STATE_ERROR, "视频加载失败");
                    }
                } else {
                    isLoadingUrl = true;
                    // 1 打开流并初始化解复用
                    connected = TalratorVideoPlayer.DemuxerInit(dataSource);
                    //2 读取流
                    synchronized (lock) {
                        // Checked under lock: a release that sets STATE_EXIT is either seen here,
                        // or it waits until this block has built the decoders so it finds them to
                        // free.
                        if (connected < 0) {
                            isLoadingUrl = false;
                            if (mPlayerListener != null) {
                                if(CURRENT_STATE == TalratorPlayer.STATE_EXIT) {
                                    LogUtil.e(TAG," 中断 退出！") ;
                                }else{
                                    // An open result of -5 is reported as a timeout and any other
                                    // negative result as a load failure; nothing is reported when
                                    // release caused the exit.
                                    if(connected ==-5){
                                        mPlayerListener.onError(STREAM_STATE_TIMEOUT, "视频打开超时");
                                    }else{
                                        mPlayerListener.onError(STREAM_STATE_ERROR, "视频加载失败");
                                    }
                                }
                            }
                        } else if(CURRENT_STATE == TalratorPlayer.STATE_EXIT){
                            LogUtil.e(TAG," 初始化完成 中断 退出！") ;
                            isLoadingUrl  = false ;
                        }else {
                            mAudioDecoder = new AudioDecoder();
                            mAudioDecoder.setPlayerListener(mPlayerListener);
                            mVideoDecoder = new VideoDecoder(mSurface, mPlayerListener, mAudioDecoder, mGlSurfaceView);
                            //初始化硬解码器
                            LogUtil.e(TAG, "myH264DecoderInit ");
                            TalratorVideoPlayer.myH264DecoderInit(mSurface);
                            LogUtil.e(TAG, "readMediaInfo ");
                            // On failure, setup still reports prepared, and the read loop retries
                            // reading the media info before it queues any packets.
                            if(!readMediaInfo()){
                                isReceiveAvPackets  = false ; //没有读取到视频宽高信息
                            }
                            LogUtil.e(TAG, "初始化成功回调通知");
                            isLoadingUrl = false;
                            if (mPlayerListener != null) {
                                isStoping = false;
                                mPlayerListener.onPrepared();
                            }
                            CURRENT_STATE = TalratorPlayer.STATE_PREPARED;
                        }
                    }
                }
            }
        });
        urlInitThread.start();
    }

    /**
     * Reads video properties from index 0 and audio properties from index 1, sizes the view, then
     * initialises both decoders. It returns false if width or height is 0, in which case no
     * decoder is initialised, or if the audio track fails.
     */
    private boolean readMediaInfo() {
        //MIME类型
        mMimeType = getHardDecode();
        //获取sps和pps
        byte[] extradata = TalratorVideoPlayer.GetSpsPPSBytes(0);
        LogUtil.e(TAG, "读取流 sps 和pps信息");
        //获取视频信息
        int[] videoProperties = {0, 0, 0};
        TalratorVideoPlayer.DemuxerGetProperties(0, videoProperties);
        mVideoWidth = videoProperties[0];
        mVideoHeight = videoProperties[1];

        LogUtil.e(TAG," " + videoProperties[2] + "width " + mVideoWidth + " height " + mVideoHeight);

        if((mVideoWidth==0) || (mVideoHeight==0)) {
            errorText = "读取媒体信息错误:获取视频宽高失败";
            return false;
        }

        //获取相关信息
        if (mPlayerListener != null) {
            if (mWidth != 0 && mHeight != 0) {
                //适配宽高
                int width = mWidth;
                // Fits the view width and keeps the aspect ratio: a view 1080 wide and a 1920x1080
                // video give 1080*1080/1920 = 607 with integer division.
                int height = mWidth * videoProperties[1] / videoProperties[0];
                mPlayerListener.onViewSizeChange(width, height);
            } else {
                mPlayerListener.onViewSizeChange(videoProperties[0], videoProperties[1]);
            }
        }

        if (mVideoDecoder != null) {
            mVideoDecoder.setViewSize(videoProperties[0], videoProperties[1]);
        }

        if (mVideoDecoder != null) {
            if (isHardDecode) {
                // The same extradata array is passed for both parameter arguments; on failure the
                // flag is cleared so playVideo later starts in software mode, but
                // ffmpegInitSurface is not called.
                boolean initDecoder = mVideoDecoder.mediacodecInit(mMimeType, videoProperties[0], videoProperties[1], extradata, extradata);
                if (!initDecoder) {
                    LogUtil.e(TAG, "支持硬解码，但初始化解码器失败，切换成isHardDecode = false");
                    isHardDecode = false;
                }
            } else {
                mVideoDecoder.ffmpegInitSurface();
            }
        }
        LogUtil.e(TAG, "读取流 aac信息");
        int[] audioProperties = new int[3];
        TalratorVideoPlayer.DemuxerGetProperties(1, audioProperties);
        sampleRate = audioProperties[0];
        channelCount = audioProperties[1];

        // The audio track is initialised from the whole property array.
        if ((mAudioDecoder != null) && (!mAudioDecoder.audioTrackInit(audioProperties))) {
            LogUtil.e(TAG, "音频解码器初始化失败");
            return false;
        }
        return true;
    }

    /**
     * Runs on readAvpacketThread: it starts both decoders, schedules the one-second stats task,
     * and loops until STATE_EXIT. Each pass handles any record request, reads one packet, copies
     * it out and queues it. On exit it calls onComplete and cancels the stats task.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void loopReadAvPackets() {
        LogUtil.e(TAG, "loopReadAvPackets thread name " + Thread.currentThread().getName());
        //初始化
        byte[] tempData = new byte[1920 * 1080 * 3];
        int[] data_param = new int[3];
        if (mVideoDecoder != null) {
            mVideoDecoder.playVideo(isHardDecode);
        }
        if (mAudioDecoder != null) {
            mAudioDecoder.playAudio();
        }
        handler.postDelayed(myRunnable,1000) ; //开启定时器
        while (CURRENT_STATE != TalratorPlayer.STATE_EXIT) {
            // Record requests run on this thread between packet reads; a failed start still moves
            // the state to RECORDING.
            switch (remuxerCode.get()) {
                case STATE_RECORD_START:    //开始录像
                    int ret = TalratorVideoPlayer.startMuxer(outPutUrl);
                    if (ret < 0) {
                        if (mRecordListener != null) {
                            mRecordListener.error(ret, "startMuxer error ");
                        }
                    }
                    remuxerCode.set(STATE_RECORDING);
                    break;
                case STATE_RECORD_END:      //结束录像
                    int rets = TalratorVideoPlayer.endMuxer();
                    if (rets >= 0) {
                        if (mRecordListener != null) {
                            mRecordListener.onComplete();
                        }
                    } else {
                        if (mRecordListener != null) {
                            mRecordListener.error(rets, " end Muxer error");
                        }
                    }
                    remuxerCode.set(STATE_RECORD_NONE);
                    break;
            }
            exit = false;
            long tempPts = TalratorVideoPlayer.DemuxerGetPktData(tempData, data_param);
            // This result is logged as waiting for a key frame, and the pass is skipped.
            if (tempPts == -123) {
                LogUtil.e(TAG, " 等待关键帧");
                continue;
            } else if (tempPts == -203) {
                LogUtil.e(TAG, "网络异常203");
                if (mPlayerListener != null && !isLoadingUrl && !isStoping) {
                    mPlayerListener.onError(STREAM_NO_DATA, " 网络异常");
                }
                break;
            }

            // Media info is retried only on packets whose third parameter is 0.
            if(!isReceiveAvPackets && data_param[2]==0) {
                if(readMediaInfo()){
                    isReceiveAvPackets =true ;
                }
            }

            if(!isReceiveAvPackets) {
                LogUtil.e(TAG," 未能获取视频宽高--音视频数据不入队列") ;
                continue;
            }

            int pktLen = data_param[0];
            int pktType = data_param[1];
            byte[] tempVideoData = new byte[pktLen];
            System.arraycopy(tempData, 0, tempVideoData, 0, pktLen);

            // Type 1 goes to the video decoder and every other type to audio, so both decoders
            // must exist.
            if (pktType == 1) {
                mVideoByteCount = mVideoByteCount + pktLen ;
                mVideoDecoder.receiveAvPacket(new AvPacket(tempVideoData, tempPts));
            } else {
                mAudioByteCount = mAudioByteCount + pktLen ;
                mAudioDecoder.receiveAvPacket(new AvPacket(tempVideoData, tempPts));
            }
        }
        //流读取完毕
        if (mPlayerListener != null) {
            mPlayerListener.onComplete();
        }
        handler.removeCallbacks(myRunnable);
        exit = true;
        LogUtil.e(TAG, "ffmepg 资源释放了！");
    }

    //停止播放、停止解码、重置解码器、释放资源
    private synchronized void release() {
        synchronized (lock) {
            LogUtil.e(TAG, "准备ffmpeg释放");
            CURRENT_STATE = STATE_EXIT;
            //停止获取数据
            TalratorVideoPlayer.DemuxerStopGetDataImmediately();
            LogUtil.e(TAG, "DemuxerStopGetDataImmediately");
        }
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
        if (readAvpacketThread !=null) {
            try {
                readAvpacketThread.interrupt();
                readAvpacketThread.join();
                readAvpacketThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtil.e(TAG, "readAvpacketThread join");
        //释放解码器
        if (mVideoDecoder != null) {
            mVideoDecoder.release();
            mVideoDecoder = null;
        }

        if (mAudioDecoder != null) {
            mAudioDecoder.release();
            mAudioDecoder = null;
        }

        TalratorVideoPlayer.DemuxerRelease();
        if (mGlSurfaceView != null) {
            this.mGlSurfaceView.setCodecType(-1);
            this.mGlSurfaceView.requestRender();
        }
        handler.removeCallbacks(myRunnable);
        LogUtil.e(TAG, "播放器释放完毕");
    }

    //设置左右声道
    public void setStereoVolume(int leftGain, int rightGain) {
        if (mAudioDecoder != null) {
            mAudioDecoder.setStereoVolume(leftGain, rightGain);
            if (remuxerCode.get() == STATE_RECORD_NONE) {
                // L和R有一个为0就视为静音，否则开启播放
                if (leftGain == 0 || rightGain == 0) {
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

    public void stop(boolean reset){
        stop(reset,null) ;
    }

    /**
     * reset 为true退出播放器，false不退出，只是重置播放器
     *
     * @param reset
     */
    public void stop(boolean reset,@Nullable  StopCompleteListen stopCompleteListen) {
        //销毁播放器
        isRestart = !reset;
        parpared = false;
        LogUtil.e(TAG,"isNeedRelease "+isNeedRelease) ;
        if (isNeedRelease) {
            if(isRelease.get()) {
                isRelease.set(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        isStoping = true;
                        release();
                        if (isRestart) {
                            if (mPlayerListener != null) {
                                mPlayerListener.onStopListener();
                            }
                        } else {
                            isNeedRelease = false;
                        }
                        isRelease.set(true) ;
                        if(stopCompleteListen!=null) {
                            stopCompleteListen.complete();
                        }
                    }
                }).start();
            } else if (stopCompleteListen != null) {
                // A release is already running: this stop completes once that release has.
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
            if (!reset && mPlayerListener != null) {
                mPlayerListener.onStopListener();
            }
            if(stopCompleteListen!=null) {
                stopCompleteListen.complete();
            }
        }
    }

    /**
     * Reports the error and then exits the player through stop(true).
     */
    private void onError(int errorCode, String msg) {
        if (mPlayerListener != null) {
            mPlayerListener.onError(errorCode, msg);
        }
        stop(true);
    }

    /**
     * Gives 1 for hardware and 0 for software; readMediaInfo passes it as the MIME type to
     * mediacodecInit.
     */
    private int getHardDecode() {
        return isHardDecode ? 1 : 0;
    }

    /**
     * Must be set before setup runs, since realPrepared passes it to the video decoder and the
     * decoder init.
     */
    public void setSurface(Surface deskSurface) {
        mSurface = deskSurface;
    }

    /**
     * Needs setup to have built the decoders, because packets are queued to them directly; each
     * call creates a new thread.
     */
    public void start() {
        readAvpacketThread = new Thread(new Runnable() {
            @Override
            public void run() {
                TalratorPlayer.this.loopReadAvPackets();
            }
        });
        readAvpacketThread.start();
    }

    public void setCutVideoImageListener(CutVideoImageListener cutVideoImageListener) {
        mCutVideoImageListener = cutVideoImageListener;
    }

    public void cutVideoImg() {
        if (mGlSurfaceView != null) {
            mGlSurfaceView.cutVideoImg();
        }
    }

    /**
     * 开始录像
     *
     * @param outPath
     */
    public void startMuxer(String outPath) {
        // Only records the request; the read loop opens the muxer at outPutUrl on its next pass,
        // so nothing starts while the loop is not running.
        outPutUrl = outPath;
        remuxerCode.set(STATE_RECORD_START);
    }

    /**
     * 结束录像
     */
    public void endMuxer() {
        // The read loop closes the muxer, reports onComplete or error, and resets the state to
        // NONE.
        remuxerCode.set(STATE_RECORD_END);
    }

    /**
     * 获取录像状态
     *
     * @return
     */
    public int getMuxerState() {
        return remuxerCode.get();
    }

    /**
     * Completed from a background thread when a release was needed, otherwise from the thread that
     * called stop.
     */
    public interface StopCompleteListen{
        void complete() ;
    }

    // 1秒后回调接口
    private class MyRunnable implements Runnable{
        @Override
        public void run() {
            mVideoBps = mVideoByteCount  ;
            mAudioBps = mAudioByteCount;
            mPlayerListener.onVideoAndAudioStreamInfo(mVideoWidth,mVideoHeight, mVideoBps, mAudioBps);
            mVideoByteCount  = 0 ;
            mAudioByteCount  = 0 ;
            handler.postDelayed(myRunnable,1000) ;
        }

    }
}
