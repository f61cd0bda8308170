/*
 * Decodes queued H.264 packets on a dedicated thread, using either a MediaCodec that renders
 * straight to a Surface or a native software decoder whose Y, U and V planes are handed to the GL
 * view. A producer feeds packets through receiveAvPacket into a bounded queue. The loop takes them
 * until the player's shared state becomes exit. When the queue runs dry, a delayed loading notice
 * is posted to the main thread and later cancelled, or followed by a loaded notice. The hardware
 * path paces frames against the audio decoder's clock, while the software path paces them by
 * packet timestamps against wall time. A hardware failure switches the rest of the run to software
 * decoding.
 */
package com.talrator.videoplayer.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.talrator.videoplayer.opengl.TalratorGlSurfaceView;
import com.talrator.videoplayer.player.TalratorPlayer;
import com.talrator.videoplayer.player.PlayerListener;
import com.talrator.videoplayer.util.TalratorVideoPlayer;
import com.talrator.videoplayer.util.LogUtil;

import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

public class VideoDecoder {
    private static String TAG = VideoDecoder.class.getName();
    private MediaCodec mMediaCodec;

    private MediaFormat mMediaFormat;

    private Thread mThread;

    /**
     * Wait in microseconds (10 ms) for a free MediaCodec input buffer.
     */
    private static final int TIMEOUT_USEC = 10000;

    /**
     * Capacity 360: put in receiveAvPacket blocks the producer when the queue is full, and take in
     * the decode loop blocks when it is empty.
     */
    private LinkedBlockingQueue<AvPacket> videoQueue = new LinkedBlockingQueue<>(360);
    private PlayerListener mPlayerListener;
    /**
     * Set by playVideo and mediacodecInit, and cleared on the decode thread when MediaCodec fails,
     * which switches later packets to the software path.
     */
    private boolean isHardDecode;
    private Surface mSurface;

    private int width;
    private int height;

    long startTime;
    int fps;
    private AudioDecoder mAudioDecoder;
    /**
     * Video clock in seconds for the hardware path; localPlaySleep only ever raises it.
     */
    private double mClock;
    /**
     * Filled by readSpsAndPps with each parameter set prefixed by a 00 00 00 01 start code.
     */
    private byte[] spsBytes;
    private byte[] ppsBytes;
    private long decodeStartTime;
    /**
     * Base frame delay in milliseconds used by getDelayTime.
     */
    private int rate = 25;
    /**
     * Kept between frames because getDelayTime scales the previous delay rather than computing it
     * afresh.
     */
    private double delayTime;

    /**
     * Replaced by setViewSize with arrays sized from the real frame dimensions.
     */
    private byte[] yPlane = new byte[1402880];
    private byte[] uPlane = new byte[350720];
    private byte[] vPlane = new byte[330992];
    private TalratorGlSurfaceView mGlSurfaceView;
    /**
     * Anchor pair for sampleSleep: a frame's pts and the wall time it was taken as reference; zero
     * in either means not yet anchored.
     */
    private long firstTimeStampFromDevice;
    private long firstTimeStampFromLocal;
    private long afterDecodingTime;

    private Handler mHandler;
    private final int MSG_LOADING = 1324;
    private final int MSG_LOADED = 4541;
    private final int LOAD_TIME = 1000;
    /**
     * isLoading is set by the decode thread when the queue is empty; isCallLoading records that
     * the loading callback has actually fired.
     */
    private boolean isLoading = false;
    private boolean isCallLoading = false;
    /**
     * Milliseconds spent decoding since sampleSleep last reset it; subtracted from the computed
     * sleep.
     */
    private long totalDecodeTime = 0;
    /**
     * Audio clock minus video clock in seconds; keeps its last value when there is no audio
     * decoder.
     */
    double diff = 0;
    private int testError = 0;

    public VideoDecoder(Surface mSurface, PlayerListener playerListener, AudioDecoder audioDecoder, TalratorGlSurfaceView glSurfaceView) {
        this.mSurface = mSurface;
        this.mPlayerListener = playerListener;
        this.mAudioDecoder = audioDecoder;
        this.mGlSurfaceView = glSurfaceView;

        // Bound to the main looper so the listener's onLoad callbacks run on the UI thread, not
        // the decode thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_LOADING: {
                        // Delivered only if the decode thread did not cancel it within LOAD_TIME,
                        // so stalls shorter than a second never show loading.
                        mPlayerListener.onLoad(true);
                        isCallLoading = true;
                        break;
                    }
                    case MSG_LOADED: {
                        isLoading = false;
                        mPlayerListener.onLoad(false);
                        break;
                    }
                }
            }
        };
    }

    /**
     * 视频解码
     *
     * @param hardcodec
     */
    public void playVideo(final boolean hardcodec) {
        this.isHardDecode = hardcodec;
        mThread = new Thread(new Runnable() {
            FileOutputStream fileOutputStream;
            // The software decoder drops every packet until the first IDR slice or SPS, because it
            // cannot decode predicted frames without a reference.
            boolean isNeedWaitKeyFrame = true;

            @Override
            public void run() {
                LogUtil.e(TAG, "playVideo thread name " + Thread.currentThread().getName());
                if (isHardDecode) {
                    LogUtil.e(TAG, "硬解码");
                } else {
                    LogUtil.e(TAG, "软解码");
                }
                while (TalratorPlayer.CURRENT_STATE != TalratorPlayer.STATE_EXIT) {

                    // Packets are flowing again after an empty queue: cancel any pending loading
                    // notice, and if one was already delivered, post the matching loaded notice.
                    if (isLoading) {
                        mHandler.removeMessages(MSG_LOADING);
                        isLoading = false;
                        if (isCallLoading) {
                            mHandler.removeMessages(MSG_LOADING);
                            mHandler.sendEmptyMessage(MSG_LOADED);
                        }
                    }

                    // Re-arms the loading notice one second ahead; removing first keeps at most
                    // one notice pending.
                    if (videoQueue.size() == 0) {
                        mHandler.removeMessages(MSG_LOADING);
                        mHandler.sendEmptyMessageDelayed(MSG_LOADING, LOAD_TIME);
                        isLoading = true;
                    }
                    try {
                        // Blocks until a packet arrives; release queues an empty packet, which
                        // wakes this call and is skipped just below.
                        AvPacket avPacket = videoQueue.take();
                        if (avPacket.data == null || avPacket.data.length == 0) {
                            continue;
                        }

                        if (isHardDecode) {
                            decodeStartTime = System.currentTimeMillis();
                            lastTime = System.currentTimeMillis();
                            // Returns 0 on success and also when the codec is null; it returns -1
                            // only when MediaCodec throws.
                            int hardDecodeStatus = mediacodecDecode(avPacket.data, avPacket.data.length, avPacket.pts);
                            if (hardDecodeStatus == 0) {
                                // pts is scaled by 0.001 before being compared with the audio
                                // clock, e.g. 2000 becomes 2.0.
                                localPlaySleep(avPacket.pts * 0.001);
                                totalDecodeTime += (System.currentTimeMillis() - decodeStartTime);
                                printFps();
                            } else {//硬解码异常, 切换到软解码
                                mPlayerListener.onError(TalratorPlayer.DEVICE_CANNOT_USE_HARD_DECODING, "手机不支持硬解码，已经自动切换软解码播放");
                                LogUtil.e(TAG, "硬解码出错 切换到软解码");
                                isHardDecode = false;
                                sofetDecoding(avPacket);
                            }
                        } else {
                            sofetDecoding(avPacket);
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            private void sofetDecoding(AvPacket avPacket) {
                if (isNeedWaitKeyFrame) {
                    // Byte 4 follows a 4-byte start code, and its low five bits are the H.264 NAL
                    // unit type: 5 is an IDR slice and 7 is an SPS. Packets must therefore be at
                    // least 5 bytes long.
                    if ((avPacket.data[4] & 0x1F) == 5 || (avPacket.data[4] & 0x1F) == 7) {//I帧状态
                        isNeedWaitKeyFrame = false;
                    } else {//p B帧等
                        return;
                    }
                }

                decodeStartTime = System.currentTimeMillis();
                lastTime = System.currentTimeMillis();
                // A positive result means a picture was written into the three plane arrays at the
                // current width and height.
                double softDecodeStatus = TalratorVideoPlayer.h264DecodeYuvData(avPacket.data, avPacket.data.length, yPlane, uPlane, vPlane);
                if (softDecodeStatus > 0) {
                    // Codec type 0 is set for every software frame, while mediacodecInit and
                    // ffmpegInitSurface set 1.
                    mGlSurfaceView.setCodecType(0);
                    mGlSurfaceView.setFrameData(width, height, yPlane, uPlane, vPlane);
                }
                // Counts every packet that reaches the decoder, including ones that failed to
                // decode.
                printFps();
                if (softDecodeStatus > 0) {
                    sampleSleep(avPacket.pts);
                    totalDecodeTime += (System.currentTimeMillis() - decodeStartTime);
                } else {
                    LogUtil.e(TAG, "数据错误" + softDecodeStatus);
                }

            }
        });
        mThread.start();
    }

    /**
     * mClock ignores a pts older than itself, so out-of-order packets never move the video clock
     * backwards.
     */
    private void localPlaySleep(double pts) throws InterruptedException {
        mClock = pts < mClock ? mClock : pts;
        if (mAudioDecoder != null) {
            diff = mAudioDecoder.getClock() - mClock;
        }
        delayTime = getDelayTime(diff);
        Thread.sleep((long) delayTime);
    }

    private long lastTime;

    /**
     * Counts calls and logs the count once more than 1000 ms have passed since startTime; with
     * startTime at 0, the first call logs at once.
     */
    private void printFps() {
        fps++;
        if (System.currentTimeMillis() - startTime > 1000) {
            LogUtil.d(TAG, "fps -> " + fps);
            fps = 0;
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * 休眠
     */
    private void sampleSleep(long pts) {
        // Target sleep is the reference wall time plus the pts distance from the reference frame,
        // minus now and the decode time. For example, with pts 1000 anchored at 50000, frame pts
        // 1040, now 50030 and decode time 10, the sleep is 50000 − 50030 + 40 − 10 = 0.
        if (pts != 0 && firstTimeStampFromDevice != 0 && firstTimeStampFromLocal != 0) {
            afterDecodingTime = System.currentTimeMillis();
            long sleepTime = (firstTimeStampFromLocal - afterDecodingTime + (pts - firstTimeStampFromDevice)) - totalDecodeTime;
            if (sleepTime >= 0) {
                // Long waits are capped: 33 ms (integer 100*1/3) when more than five packets are
                // queued, otherwise 100 ms.
                if (sleepTime > 100) {
                    if (videoQueue.size() > 5) {
                        sleepTime = 100 * 1 / 3;
                    } else {
                        sleepTime = 100;
                    }
                }
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Moves the reference wall time earlier by one millisecond per queued packet, e.g.
                // 20 queued gives 20 ms, so a backlog shortens later sleeps.
                firstTimeStampFromLocal = firstTimeStampFromLocal - videoQueue.size();
                totalDecodeTime = 0;
            } else {
                // The frame is late, so this frame becomes the new reference; it pauses 33 ms only
                // when the queue is nearly empty.
                if (videoQueue.size() <= 5) {
                    try {
                        Thread.sleep(100 * 1 / 3);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                firstTimeStampFromDevice = pts;
                firstTimeStampFromLocal = afterDecodingTime;
            }
        }
        // Anchors on the first frame; a pts of zero leaves the device anchor at zero, so anchoring
        // repeats on the next frame.
        if (firstTimeStampFromDevice == 0 || firstTimeStampFromLocal == 0) {
            firstTimeStampFromDevice = pts;
            firstTimeStampFromLocal = System.currentTimeMillis();
        }
    }

    /**
     * Sizes the planes for YUV 4:2:0, where U and V are each a quarter of Y; 1280x720 gives 921600
     * bytes for Y and 230400 each for U and V.
     */
    public void setViewSize(int width, int height) {
        LogUtil.e(TAG, "width " + width + " height " + height);
        this.width = width;
        this.height = height;
        yPlane = new byte[width * height];
        uPlane = new byte[width * height / 4];
        vPlane = new byte[width * height / 4];
    }

    /**
     * 初始化硬解码
     *
     * @param mimetype   解码类型  int
     * @param width
     * @param height
     * @param csd_info   SPS(序列参数集)
     * @param csd_info_k PPS(图像参数集)
     * @return boolean true 硬解码 false 软解码，初始化失败
     */
    public boolean mediacodecInit(int mimetype, int width, int height, byte[] csd_info, byte[] csd_info_k) {
        // Only logs the parsed parameter sets; the codec receives csd_info and csd_info_k
        // unchanged as csd-0 and csd-1. It returns true only after configure and start succeed,
        // and any exception falls through to false.
        readSpsAndPps(csd_info);
        if (mSurface != null) {
            try {
                mGlSurfaceView.setCodecType(1);
                String mime = getMimeType(mimetype);
                mMediaFormat = MediaFormat.createVideoFormat(mime, width, height);
                mMediaFormat.setInteger(MediaFormat.KEY_WIDTH, width);
                mMediaFormat.setInteger(MediaFormat.KEY_HEIGHT, height);
                // The input buffer limit is one byte per pixel, e.g. 921600 for 1280x720.
                mMediaFormat.setLong(MediaFormat.KEY_MAX_INPUT_SIZE, width * height);

                mMediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(csd_info));
                mMediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(csd_info_k));
                mMediaCodec = MediaCodec.createDecoderByType(mime);
                if (mSurface != null) {
                    mMediaCodec.configure(mMediaFormat, mSurface, null, 0);
                    mMediaCodec.start();
                    isHardDecode = true;
                    LogUtil.e(TAG, "mediacodec start ");
                    return true;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "create mediacodec error " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            LogUtil.e(TAG, "surface is null !");
            if (mPlayerListener != null) {
                mPlayerListener.onError(-1, "surface is null !");
            }
        }
        isHardDecode = false;
        return false;
    }

    /**
     * Reads the AVC decoder configuration record layout. The SPS length is big-endian at bytes 6
     * and 7, and the SPS follows from byte 8. One byte is skipped, then come the PPS length and
     * the PPS. For example, bytes 6–7 of 0, 23 put the SPS at 8–30, the PPS length at 32–33 and
     * the PPS from 34. On short input it returns early, leaving the fields unset or only the SPS
     * filled.
     */
    private void readSpsAndPps(byte[] extradata) {
        int spsLengthHigh = 6;
        int spsLengthLow = 7;
        byte[] magicCode = {0x00, 0x00, 0x00, 0x01};
        if (extradata.length < spsLengthLow + 1) {
            return;
        }
        //获取sps长度
        int spsLength = extradata[spsLengthHigh] * 256 + extradata[spsLengthLow];
        //长度错误
        if (extradata.length < spsLengthLow + spsLength + 3 || spsLength < 0) {
            return;
        }
        spsBytes = new byte[spsLength + magicCode.length];

        spsBytes[0] = magicCode[0];
        spsBytes[1] = magicCode[1];
        spsBytes[2] = magicCode[2];
        spsBytes[3] = magicCode[3];

        int i;
        for (i = 0; i < spsLength; i++) {
            spsBytes[i + magicCode.length] = extradata[i + spsLengthLow + 1];
        }

        int ppsLengthHigh = spsLengthLow + spsLength + 2;
        int ppsLengthLow = spsLengthLow + spsLength + 3;
        if (extradata.length < ppsLengthLow + 3) {
            return;
        }
        //获取pps长度
        int ppsLength = extradata[ppsLengthHigh] * 256 + extradata[ppsLengthLow];
        //长度错误
        if (extradata.length < ppsLengthLow + ppsLength + 1) {
            return;
        }
        ppsBytes = new byte[ppsLength + magicCode.length];
        ppsBytes[0] = magicCode[0];
        ppsBytes[1] = magicCode[1];
        ppsBytes[2] = magicCode[2];
        ppsBytes[3] = magicCode[3];
        int j;
        for (j = 0; j < ppsLength; j++) {
            ppsBytes[j + magicCode.length] = extradata[j + ppsLengthLow + 1];
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (i = 0; i < spsBytes.length; i++) {
            stringBuilder.append((spsBytes[i] & 0xff) + " ");
        }
        stringBuilder.append("\n pps ");
        for (i = 0; i < ppsBytes.length; i++) {
            stringBuilder.append((ppsBytes[i] & 0xff) + " ");
        }
        LogUtil.e(TAG, " sps pps  分解sps " + stringBuilder);
    }

    private byte[] header_sps = {0, 0, 0, 1, 103, 66, 0, 42, -107, -88, 30, 0, -119,
            -7, 102, -32, 32, 32, 32, 64};
    private byte[] header_pps = {0, 0, 0, 1, 104, -50, 60, -128, 0, 0, 0, 1, 6,
            -27, 1, -105, -128};

    /**
     * Feeds one packet and polls for one output for 1 ms. If no input buffer frees within 10 ms,
     * the packet is dropped and 0 is still returned. Output is rendered to the Surface by
     * releasing it with render set to true.
     */
    public int mediacodecDecode(byte[] bytes, int length, long pts) {
        try {
            MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
            if (bytes == null || mMediaCodec == null) return 0;
            int inputBufferIndex = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = mMediaCodec.getInputBuffers()[inputBufferIndex];
                ((Buffer) inputBuffer).clear();
                inputBuffer.put(bytes);
                // pts is passed unchanged as the presentation time.
                mMediaCodec.queueInputBuffer(inputBufferIndex, 0, length, pts, 0);
            }
            int index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 1000);
            if (index >= 0) {
                ByteBuffer outputBuffer = mMediaCodec.getOutputBuffers()[index];
                ((Buffer) outputBuffer).position(mBufferInfo.offset);
                ((Buffer) outputBuffer).limit(mBufferInfo.offset + mBufferInfo.size);
                mMediaCodec.releaseOutputBuffer(index, true);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, " 硬解码异常 " + e.getMessage());
            e.getLocalizedMessage();
            return -1;
        }
        return 0;
    }

    /**
     * Every type maps to H.264.
     */
    private String getMimeType(int type) {

        return "video/avc";
    }

    /**
     * Blocks the producer while 360 packets are queued; after release has cleared the field,
     * packets are ignored.
     */
    public void receiveAvPacket(AvPacket packet) {
        if (videoQueue != null) {
            try {
                videoQueue.put(packet);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The queue is cleared first so put cannot block. The empty packet then wakes a blocked take,
     * and join waits for the decode loop, which ends only once the player state is exit. The codec
     * is released after that, then the native decoder.
     */
    public void release() {
        try {
            if (videoQueue != null) {
                try {
                    videoQueue.clear();
                    videoQueue.put(new AvPacket(null, 0));
                    if (mThread != null) {
                        mThread.interrupt();
                        mThread.join();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                videoQueue = null;
            }
            if (mMediaCodec != null) {
                try {
                    mMediaCodec.flush();
                    mMediaCodec.stop();
                    mMediaCodec.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMediaCodec = null;
                mMediaFormat = null;
            }
            TalratorVideoPlayer.H264DecoderRelease();
        } catch (Exception e) {
            LogUtil.e(e.getLocalizedMessage());
        }
    }

    /**
     * Scales the previous delay toward sync. With integer rate 25, the floor check is 12, its
     * replacement 16 and the ceiling 50. For example, a delay of 40 with audio 10 ms ahead becomes
     * 26.67. A nonzero diff within ±3 ms keeps the previous delay. Past 1 s ahead it gives 0, past
     * 1 s behind it gives 50, and beyond 10 s either way it gives 25.
     */
    double getDelayTime(double diff) {
        if (diff > 0.003) { // audio is faster than video by more than 3ms
            delayTime = (delayTime / 3) * 2;
            if (delayTime < rate / 2) { // if we aren't within 16ms of the next frame (60fps)
                delayTime = (rate / 3) * 2; //then just sleep for 16ms
            } else if (delayTime > rate * 2) { // constrain the value to start no higher than frame rate
                delayTime = rate * 2;
            }
        } else if (diff < -0.003) { // audio is slower than video by more than 3ms
            delayTime = delayTime * 3 / 2; // so we add 1.5 times to the value
            if (delayTime < rate / 2) { // if we aren't within 16ms of the next frame
                delayTime = (rate / 3) * 2; //then just sleep for 16ms
            } else if (delayTime > rate * 2) { // constrain the value to start no higher than frame rate
                delayTime = rate * 2;
            }
        } else if (diff == 0) {
            delayTime = rate;
        }

        // constrain the value of start - this is to avoid potential spikes if there are synchronization issues
        if (diff > 1.0) {
            delayTime = 0;
        }
        if (diff < -1.0) {
            delayTime = rate * 2;
        }

        if (Math.abs(diff) > 10.0) {
            delayTime = rate;
        }
        return delayTime;
    }

    /**
     * Switches the GL view to codec type 1 when a view was supplied.
     */
    public void ffmpegInitSurface() {
        if (mGlSurfaceView != null) {
            mGlSurfaceView.setCodecType(1);
        }
    }


}
