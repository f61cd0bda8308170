package com.talrator.videoplayer.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.talrator.videoplayer.util.LogUtil;
import com.talrator.videoplayer.util.TalratorVideoPlayer;

import java.nio.ByteBuffer;

/**
 * 对讲：麦克风录音（16 kHz 单声道 PCM），硬件编码成 AAC，逐帧交给 native 推流（先 initAudioMuxing）
 */
public class HWAACEncoder {
    private static final String TAG = "HWAACEncoder";
    private static final int SAMPLE_RATE = 16000;
    private TalkListener mTalkListener;
    private volatile boolean mRun;
    private Thread mThread;

    public void setTalkListener(TalkListener talkListener) {
        mTalkListener = talkListener;
    }

    public boolean isRun() {
        return mRun;
    }

    public void startEncoder() {
        mRun = true;
        mThread = new Thread(this::encode, TAG);
        mThread.start();
    }

    /**
     * 等编码线程结束才返回，之后才能释放 muxer
     */
    public void stopEncoder() {
        mRun = false;
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
    }

    private void encode() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        MediaCodec codec = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minSize * 2);
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 32000);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, minSize);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new IllegalStateException("麦克风不可用");
            }
            if (mTalkListener != null) {
                mTalkListener.onStart();
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long start = System.nanoTime();
            while (mRun) {
                int in = codec.dequeueInputBuffer(10000);
                if (in >= 0) {
                    ByteBuffer buffer = codec.getInputBuffer(in);
                    int read = record.read(buffer, Math.min(buffer.remaining(), minSize));
                    codec.queueInputBuffer(in, 0, Math.max(read, 0), (System.nanoTime() - start) / 1000, 0);
                }
                for (int out; (out = codec.dequeueOutputBuffer(info, 0)) >= 0; ) {
                    if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        byte[] frame = new byte[info.size];
                        ByteBuffer buffer = codec.getOutputBuffer(out);
                        buffer.position(info.offset);
                        buffer.get(frame);
                        TalratorVideoPlayer.muxAudioFrame(frame, info.size, info.presentationTimeUs / 1000);
                    }
                    codec.releaseOutputBuffer(out, false);
                }
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            LogUtil.e(TAG, "对讲出错 " + e);
            mRun = false;
            if (mTalkListener != null) {
                mTalkListener.onError(-1);
            }
        } finally {
            if (record != null) {
                record.release();
            }
            if (codec != null) {
                codec.release();
            }
        }
    }
}
