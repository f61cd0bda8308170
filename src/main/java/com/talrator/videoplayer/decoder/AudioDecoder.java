/*
 * Plays AAC audio packets. Producers queue AvPacket objects with receiveAvPacket, and a thread
 * started by playAudio takes them in order, advances an audio clock from their pts, decodes each
 * into PCM with the native decoder in TalratorVideoPlayer, and writes the PCM to an AudioTrack.
 * audioTrackInit must succeed for anything to be heard, because writes are skipped while the track
 * is null. The clock, read through getClock, never moves backwards. release frees the track and
 * the native decoder and drops the queue, after which receiveAvPacket does nothing.
 */
package com.talrator.videoplayer.decoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.talrator.videoplayer.player.TalratorPlayer;
import com.talrator.videoplayer.player.PlayerListener;
import com.talrator.videoplayer.util.TalratorVideoPlayer;
import com.talrator.videoplayer.util.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;

public class AudioDecoder {
    private static String TAG = AudioDecoder.class.getName();
    /**
     * Capped at 140 packets, so receiveAvPacket blocks the producer whenever the decode thread
     * falls behind.
     */
    private LinkedBlockingQueue<AvPacket> audioQueue = new LinkedBlockingQueue<AvPacket>(70 * 2);
    private AudioTrack mAudioTrack;
    private boolean isExit = false;
    private Thread mThread;
    private boolean isMute = false;
    private PlayerListener mPlayerListener;

    //测试帧率 每秒写入的帧数 fps
    int fps;
    long startTime;

    //音视频同步
    private double now_time;          //显示时间
    /**
     * Measured in seconds, taken from the millisecond pts of the last packet; it is volatile
     * because the decode thread writes it while getClock may read it from another thread.
     */
    private volatile double mClock;    //音频时钟

    //初始化音频并设置播放格式
    public boolean audioTrackInit(int[] sampleRate) {
        // sampleRate holds the sample rate at index 0 and the channel count at index 1; a zero in
        // either returns false before anything is created.
        LogUtil.e(TAG, "采样率" + sampleRate[0] + " 通道数" + sampleRate[1]);
        //采用AudioTrack（提供了处理原始音频最底层的AUDIO操作，数据是PCM或WAV格式的）

        boolean flag = false;
        if ( sampleRate[0] == 0 ){
            return flag;
        }
        if (sampleRate[1] == 0){
            return flag;
        }

        final int SAMPLE_RATE_IN_HZ = sampleRate[0];
        // The track is always mono 16-bit PCM whatever channel count is passed; the count goes
        // only to the native decoder.
        final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
        final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
        // The minimum buffer size becomes the track buffer size; if getMinBufferSize returns an
        // error, setup stops and returns false.
        final int mMinBufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE_IN_HZ,
                CHANNEL_CONFIG, AUDIO_FORMAT);
        if (mMinBufSize == AudioTrack.ERROR || mMinBufSize == AudioTrack.ERROR_BAD_VALUE) {
            return flag;
        }

        try {
            //采用AudioTrack类中的“流模式”，stream模式与 static模式毫无共同之处，易混
            //streamType: 跟 Android系统对声音的管理有关: 闹铃、音乐、通话、系 统提示音量、通知音量
            //采样率、通道配置、采样精度、模式
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE_IN_HZ,
                    CHANNEL_CONFIG, AUDIO_FORMAT, mMinBufSize, AudioTrack.MODE_STREAM);
            LogUtil.e(TAG,"mAudioTrack crated!");
            //aac

            LogUtil.e(TAG,"TalratorVideoPlayer.AACDecoderInit size " + mMinBufSize);
            // Sets up the native AAC decoder with 128000 plus the channel count and sample rate;
            // this must happen before playAudio starts decoding.
            TalratorVideoPlayer.AACDecoderInit(128000, sampleRate[1], sampleRate[0]);
            // Applies a mute that was requested through setMute before the track existed.
            if(isMute) {
                mAudioTrack.setStereoVolume(0f, 0f);// 设置当前音量大小
            } else {
                mAudioTrack.setStereoVolume(1.0f, 1.0f);// 设置当前音量大小
            }
            mAudioTrack.play();
            flag = true;
        }catch (IllegalArgumentException iae){
            LogUtil.e(TAG,"mAudioTrack crate error!!!");
            iae.printStackTrace();
            flag = false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    public  void  setMute(boolean mute) {
        isMute = mute;
        if(null != mAudioTrack) {
            if(isMute) {
                mAudioTrack.setStereoVolume(0f, 0f); // 静音
            } else {
                mAudioTrack.setStereoVolume(1.0f, 1.0f);
            }
        }
    }

    /**
     * The ints are passed where setStereoVolume takes floats, so only whole gains such as 0 or 1
     * can be set.
     */
    public void setStereoVolume(int MAX_Left, int MAX_RIGHT) {
        if (null != mAudioTrack) {
            mAudioTrack.setStereoVolume(MAX_Left, MAX_RIGHT);
        }
    }

    public void setPlayerListener(PlayerListener playerListener){
        mPlayerListener = playerListener;
    }

    public void playAudio() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.e(TAG,"play audio thread name " + Thread.currentThread().getName());
                // One 40 KB output buffer is reused for every packet, and only decode_size bytes
                // of it are written to the track.
                byte[] outBuffer = new byte[1024 * 40];


                    while (TalratorPlayer.CURRENT_STATE != TalratorPlayer.STATE_EXIT) {
                        isExit = false;
                        try {
                            AvPacket avPacket = audioQueue.take();
                            // A packet with null data is the wake-up marker that release puts in
                            // the queue; it is skipped without touching the clock.
                            if (avPacket.data != null) {
                                now_time = avPacket.pts * 0.001;

                                // Example: with the clock at 2.0 s, a packet with pts 1950 gives
                                // 1.95 s, which is raised to 2.0 so the clock never goes back.
                                if (now_time < mClock){
                                    now_time = mClock;
                                }

                                mClock = now_time;

                                //通过C层解码成pcm
                                int decode_size = TalratorVideoPlayer.AACDecode(avPacket.data, avPacket.data.length, outBuffer);
                                if (null != mAudioTrack && decode_size > 0) {
                                    //写入音频数据进行播放
                                    int temp = mAudioTrack.write(outBuffer, 0, decode_size);

                                    if (temp < 0) {
                                        LogUtil.e(TAG, "mAudioTreack write error");
                                    }
                                    // Counts written packets over windows of about one second for
                                    // the debug log; startTime starts at 0, so the first write
                                    // logs right away.
                                    fps = fps + 1;
                                    if (System.currentTimeMillis() - startTime > 1000) {
                                        LogUtil.d(TAG, "fps -> " + fps);
                                        fps = 0;
                                        startTime = System.currentTimeMillis();
                                    }
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

            }
        });
        mThread.start();
    }

    public void receiveAvPacket(AvPacket avPacket) {
        if (audioQueue != null) {
            try {
                audioQueue.put(avPacket);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        if (audioQueue != null){
            try {
                audioQueue.clear();
                // Clearing the queue first makes room in the bounded queue, so the null marker can
                // be put and can wake a decode thread blocked in take().
                audioQueue.put(new AvPacket(null, 0));

                if (mThread != null) {
                    mThread.interrupt();//interrupt() 方法不能中断正在运行的线程。要想真正中断一个线程，需要手动加入中断标志,很经典的一中打破下VM一直在等待 意识的语法
                    // join returns only when the loop ends, and the loop ends only once
                    // TalratorPlayer.CURRENT_STATE equals STATE_EXIT; the interrupt and the marker
                    // just wake a blocked take.
                    mThread.join();
                }
                if (mAudioTrack  != null){
                    mAudioTrack.stop();
                    mAudioTrack.release();
                    mAudioTrack = null;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IllegalStateException e){
                e.printStackTrace();
            }
            audioQueue = null;
        }
        // The native decoder is released even when the queue is already null, so a second call to
        // release still reaches it.
        TalratorVideoPlayer.AACDecoderRelease();
    }

    public double getClock() {
        return mClock;
    }
}
