/*
 * Wraps a TalratorPlayer so it can play a live stream on a TalratorGlSurfaceView, and adds
 * talk-back audio push, MP4 recording and snapshots. The caller sets the PlayerListener, then
 * attaches the view, which builds the player and checks for a hardware AVC decoder. Next the
 * caller passes a URL to initWithURL and calls prepareToPlay. The player's callbacks drive
 * playback from there: prepareToPlay stops the player, onStopListener gives it videoUrl and
 * prepares it, and onPrepared starts it. Talk-back starts on a worker thread and stops on a
 * HandlerThread, and both hold the static muxerLock while they touch the native audio muxer.
 */
package com.talrator.videoplayer.player;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;

import com.talrator.videoplayer.encoder.HWAACEncoder;
import com.talrator.videoplayer.encoder.TalkListener;
import com.talrator.videoplayer.opengl.TalratorGlSurfaceView;
import com.talrator.videoplayer.util.TalratorVideoPlayer;
import com.talrator.videoplayer.util.LogUtil;
import com.talrator.videoplayer.util.MediaCodecSelect;

/**
 * 包含推拉流功能
 */
public class StreamURLPlayerController {
    /**
     * Shared by the talk start thread and the stop handler thread, so that setting up and
     * releasing the native audio muxer never interleave. Because it is static, it serialises this
     * work across all controller instances.
     */
    public static final Object muxerLock = new Object();
    private String TAG = StreamURLPlayerController.class.getName();
    private String videoUrl;
    private PlayerListener mOnPlayerListener;  //播放监听
    private TalratorGlSurfaceView mGlSurfaceView;
    private TalratorPlayer mPlayer;
    /**
     * Requested decode mode. initPlayer ANDs it with the device check, so it ends false if the
     * caller turned it off or if no AVC hardware decoder is found.
     */
    private boolean isHardDecode = true;
    /**
     * Set by initWithURL when the stream base changes and cleared by prepareToPlay, so calling
     * prepareToPlay again with the same URL does not restart the player.
     */
    private boolean needPrepareToPlay = false;
    private HWAACEncoder mHWAACEncoder;
    private TalkListener mTalkListener;
    private Thread talkThread;
    private Thread stopTalkThread;
    private HandlerThread stopTalkHandlerThread;
    private Handler mStopTalkHandler;
    private final int MSG_SZIE_CHANGE = 1002;
    /**
     * Applied to each new player in initPlayer. setMute updates it only once a player exists.
     */
    private boolean isMute = false; //默认不静音
    private boolean isRelease = true;


    /**
     * 播放器的各种回调
     */
    public interface PlayerListener {
        /**
         * 视频和音频的流信息
         *
         * @param videoWidth  视频宽
         * @param videoHeight 视频高
         * @param bitrate     视频码率
         * @param audioBitrate 音频码率
         */
        void onVideoAndAudioStreamInfo(final int videoWidth, final int videoHeight, final int bitrate, final int audioBitrate);

        /**
         * 播放准备好了
         */
        void onPrepared();

        /**
         * @param playerState true 网络加载中准备播放， false 网络加载结束播放中
         */
        void onLoad(boolean playerState);

        /**
         * 播放完成
         */
        void onComplete();

        /**
         * 播放状态中的 error 监听
         *
         * @param code
         * @param msg
         */
        void onError(int code, String msg);

        /**
         * 视频大小改变监听
         *
         * @param width
         * @param height
         */
        void onVideoSize(int width, int height);
    }

    public interface RecordListener {
        /**
         * 错误监听
         *
         * @param code 错误码
         * @param msg
         */
        void error(final int code, String msg);

        /**
         * 完成监听
         */
        void onComplete();
    }

    /**
     * 设置播放的回调
     *
     * @param onPlayerListener 各种回调
     */
    public void setOnPlayerListener(PlayerListener onPlayerListener) {
        this.mOnPlayerListener = onPlayerListener;
    }

    /**
     * 设置播放的视频view
     *
     * @param glSurfaceView TalratorGlSurfaceView
     */
    public void attachGlsurfaceView(TalratorGlSurfaceView glSurfaceView) {
        this.mGlSurfaceView = glSurfaceView;
        // Each attach builds a new player. Set the PlayerListener first, so the decoder check in
        // initPlayer can report its error through it.
        initPlayer();
    }

    /**
     * 是否开启硬解码
     *
     * @param isHardDecode false 关闭硬解码
     *                     手机支持时默认开启硬解码
     */
    public void openHardwareDecode(boolean isHardDecode) {
        //设置了false
        if (!isHardDecode) {
            // Only switching off is honoured. Passing true never turns hardware decoding back on
            // once this method or the device check has turned it off.
            this.isHardDecode = false;
            if (mPlayer != null) {
                mPlayer.setHardDecode(false);
            }
        }
    }

    /**
     * 设置对讲的回调
     *
     * @param talkListener TalkListener()
     */
    public void setTalkListener(TalkListener talkListener) {
        this.mTalkListener = talkListener;
        // Runs the decoder check again. On a device without an AVC hardware decoder it sends
        // DEVICE_CANNOT_USE_HARD_DECODING to the player listener.
        checkMediaDecoder();
    }

    /**
     * 获取当前硬解码状态
     *
     * @return true 硬解码
     */
    public boolean getHardwareDecodeState() {
        return isHardDecode;
    }

    /**
     * Creates the player, applies the decode and mute settings, and relays the player's callbacks
     * to mOnPlayerListener. Each relay is skipped while no listener is set.
     */
    private void initPlayer() {
        //初始化播放器
        mPlayer = new TalratorPlayer();
        mPlayer.setGlSurfaceView(mGlSurfaceView);
        //判断手机是否支持硬解码
        isHardDecode = checkMediaDecoder() && isHardDecode;
        //设置是否硬解码
        mPlayer.setHardDecode(isHardDecode);
        //设置是否静音
        mPlayer.setMute(isMute);
        mPlayer.setPlayerListener(new com.talrator.videoplayer.player.PlayerListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.e(TAG, "code " + code + " msg : " + msg);
                if (null != mOnPlayerListener) {
                    mOnPlayerListener.onError(code, msg);
                }
            }

            @Override
            public void onPrepared() {
                //播放准备好了
                LogUtil.e(TAG, "onPrepared");
                // Playback starts here by itself as soon as the player reports that it is
                // prepared. The outer listener is told afterwards.
                mPlayer.start();
                if (mOnPlayerListener != null) {
                    mOnPlayerListener.onPrepared();
                }
            }

            @Override
            public void onLoad(boolean playerState) {
                //是否正在加载
                if (mOnPlayerListener != null) {
                    mOnPlayerListener.onLoad(playerState);
                }
            }

            @Override
            public void onComplete() {
                LogUtil.e(TAG, "onComplete");
                if (mOnPlayerListener != null) {
                    mOnPlayerListener.onComplete();
                }
            }

            @Override
            public void onViewSizeChange(int videoWidth, int videoHeight) {
                //TalratorGlSurfaceView 大小改变
                LogUtil.e(TAG, "onViewSizeChange");
                if (mOnPlayerListener != null) {
                    mOnPlayerListener.onVideoSize(videoWidth, videoHeight);
                }
            }

            @Override
            public void onStopListener() {
                //停止监听
                //重新设置播放路径 准备播放
                LogUtil.e(TAG, "onStopListener");
                // Second half of a restart: after the player stops, it is given the current
                // videoUrl and prepared, which leads to onPrepared and then start.
                mPlayer.setDataSource(videoUrl);
                mPlayer.setGlSurfaceView(mGlSurfaceView);
                mPlayer.prepared();

            }

            @Override
            public void onCutVideoImg(Bitmap cutVideoImg) {
            }

            @Override
            public void onVideoAndAudioStreamInfo(int videoWidth, int videoHeight, int bitrate, int audioBitrate) {
                if (null != mOnPlayerListener) {
                    mOnPlayerListener.onVideoAndAudioStreamInfo(videoWidth, videoHeight, bitrate, audioBitrate);
                }
            }
        });
    }

    /**
     * 初始化 视频播放的视频地址(URI-RTMP)，LiveUrl 一般是在直播时使用，
     * RTMP 以 rtmp://
     *
     * @param rtmpUrl 流媒体（RTMP）地址
     */
    public void initWithURL(String rtmpUrl) {
        if (!isSameRtmpUrl(rtmpUrl, this.videoUrl)) {
            needPrepareToPlay = true;
            this.videoUrl = rtmpUrl;
        }
    }

    /**
     * 准备播放
     */
    public void prepareToPlay() {
        if (this.needPrepareToPlay) {
            this.needPrepareToPlay = false;
            if (mPlayer != null) {
                // Playback is (re)started through the player's stop callback: onStopListener sets
                // videoUrl as the source and prepares it. Nothing happens if initWithURL has not
                // set a new URL since the last call.
                mPlayer.stop(false);
            }
        }
    }

    /**
     * 开启对讲
     *
     * @param talkRtmpUrl ：录音的url地址
     */
    public void startTalk(final String talkRtmpUrl) {
        LogUtil.e(TAG, "startTalk run");
        // Ignores the request while an encoder is already running. Otherwise the muxer work moves
        // off the caller's thread.
        if (mHWAACEncoder != null && mHWAACEncoder.isRun()) {
            return;
        }
        LogUtil.e(TAG, "startTalk ");
        talkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.e(TAG, "startTalk thread");
                synchronized (muxerLock) {
                    LogUtil.e(TAG, "startTalk muxerLock");
                    //先释放一下
                    TalratorVideoPlayer.releaseMuxer();
                    int ret = TalratorVideoPlayer.initAudioMuxing(talkRtmpUrl);
                    //设置编码参数，开始编码
                    if (ret == 0) {
                        // The encoder is created once and reused across sessions. Its callbacks
                        // forward to whatever mTalkListener is set at the moment they fire.
                        if (mHWAACEncoder == null) {
                            mHWAACEncoder = new HWAACEncoder();
                            mHWAACEncoder.setTalkListener(new TalkListener() {
                                @Override
                                public void onStart() {
                                    //开始对讲
                                    if (null != mTalkListener) {
                                        mTalkListener.onStart();
                                    }
                                }

                                @Override
                                public void onError(int errorCode) {
                                    //对讲出错
                                    if (null != mTalkListener) {
                                        mTalkListener.onError(errorCode);
                                    }
                                }
                            });
                        }
                        if (!mHWAACEncoder.isRun()) {
                            LogUtil.e(TAG, "startTalk startEncoder");
                            mHWAACEncoder.startEncoder();
                        }
                        return;
                    } else {
                        if (null != mTalkListener) {
                            mTalkListener.onError(ret);
                        }
                    }
                }
            }
        });
        talkThread.start();
    }

    /**
     * 关闭对讲
     */
    public void stopTalk() {
        //停止录音放到单独的线程中执行
        if (stopTalkHandlerThread == null) {
            // The HandlerThread is created on the first stopTalk and kept. Later stop requests run
            // one after another on its looper instead of on the caller's thread.
            stopTalkHandlerThread = new HandlerThread("stopTalkThread");
            stopTalkHandlerThread.start();
            mStopTalkHandler = new Handler(stopTalkHandlerThread.getLooper());
        }
        mStopTalkHandler.post(new Runnable() {
            @Override
            public void run() {
                // Because this holds muxerLock, a stop posted while a start is setting up the
                // muxer waits for it to finish. It then stops the encoder before releasing the
                // muxer.
                synchronized (muxerLock) {
                    if (mHWAACEncoder != null) {
                        mHWAACEncoder.stopEncoder();
                        TalratorVideoPlayer.releaseMuxer();
                    }
                }
            }
        });
    }

    /**
     * 停止播放
     */
    public void stop() {
        videoUrl = null;
        stop(null);
    }

    /**
     * 停止播放
     */
    public void stop(TalratorPlayer.StopCompleteListen stopCompleteListen) {
        // Clearing videoUrl makes isSameRtmpUrl return false next time, so the next initWithURL
        // always marks the stream for preparing. The listener, which may be null, is passed on to
        // the player's stop.
        videoUrl = null;
        if (mPlayer != null) {
            mPlayer.stop(true, stopCompleteListen);
        }
    }

    /**
     * 判断硬件解码器
     *
     * @return true 支持硬解码
     */
    private boolean checkMediaDecoder() {
        boolean isHardware = true;
        MediaCodecSelect mediaCodecSelect = new MediaCodecSelect();
        // A null result from the AVC codec lookup means no hardware H.264 decoder. The listener is
        // told, and initPlayer then falls back to software decoding.
        String mediaCodecInfo = mediaCodecSelect.onMediaCodecSelect(MediaFormat.MIMETYPE_VIDEO_AVC);
        if (mediaCodecInfo == null) {
            if (mOnPlayerListener != null) {
                mOnPlayerListener.onError(TalratorPlayer.DEVICE_CANNOT_USE_HARD_DECODING, "手机不支持硬解码，已经自动切换软解码播放");
            }
            isHardware = false;
            LogUtil.e(TAG, "手机不支持硬解码");
        }
        return isHardware;
    }

    /**
     * 获取当前VideoPlayerController的版本号信息
     * 区分java版本和native（C++）版本
     *
     * @return 当前VideoPlayerController的版本号信息
     */
    public String getVersion() {
        // Combines the fixed Java-side version with the version string the native library reports.
        StringBuilder sb = new StringBuilder();
        //JAVA层为当前JAVA层的版本整合
        sb.append("jar version: ").append("1.1.9").append(";").append("  jniLibs version:");
        //native  C++端的版本号
        sb.append(TalratorVideoPlayer.getVersion());
        return sb.toString();
    }

    /**
     * 设置静音
     *
     * @param isMute true 静音状态，默认非静音状态
     */
    public void setMute(boolean isMute) {
        // Before a player exists the call is ignored and isMute is not recorded, so set mute after
        // attachGlsurfaceView.
        if (mPlayer != null) {
            // 先记录最新状态
            this.isMute = isMute;
            // Mute works through volume: 0 on both channels mutes, and 1 on both restores full
            // volume.
            if (isMute) {
                //设置为0 ，静音
                mPlayer.setStereoVolume(0, 0);
            } else {
                mPlayer.setStereoVolume(1, 1);
            }
        }
    }

    /**
     * 图片快照
     */
    public void snapshot(CutVideoImageListener cutVideoImageListener) {
        if (mPlayer != null) {
            // The listener is registered on the player before the capture is requested.
            mPlayer.setCutVideoImageListener(cutVideoImageListener);
            mPlayer.cutVideoImg();
        }
    }


    /**
     * 开启录屏
     *
     * @param mp4Url
     */
    public void startRecording(String mp4Url) {
        if (mPlayer != null) {
            // Like the other recording calls, this does nothing until attachGlsurfaceView has
            // created the player.
            mPlayer.startMuxer(mp4Url);
        }
    }

    /**
     * 结束录屏
     */
    public void stopRecording() {
        if (mPlayer != null) {
            mPlayer.endMuxer();
        }
    }

    public int getRecordingState() {
        if (mPlayer != null) {
            return mPlayer.getMuxerState();
        }
        // -1 means no player exists yet. Any other value comes from the player's muxer state.
        return -1;
    }

    /**
     * 设置录屏的监听
     *
     * @param recordListener
     */
    public void setRecordListener(RecordListener recordListener) {
        if (mPlayer != null) {
            // The listener is stored on the current player, so it must be set again after a later
            // attachGlsurfaceView, which builds a new player.
            mPlayer.setRecordListener(recordListener);
        }
    }

    /**
     * 判断是否时同一rtmp流地址，舍去？后面的参数
     */
    private static boolean isSameRtmpUrl(String newUrl, String oldUrl) {
        if (oldUrl != null) {
            // Splits on an escaped '?' regex. A URL without '?' yields itself as the single part,
            // so it is compared whole.
            String[] newParts = newUrl.split("\\?");
            String[] oldParts = oldUrl.split("\\?");
            return newParts[0].equals(oldParts[0]);
        }
        return false;
    }


}
