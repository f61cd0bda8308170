/*
 * Exposes native audio and video routines as static methods: AAC decoding, demuxing a file into
 * packets, H.264 decoding onto a Surface or into Y, U and V byte arrays, and audio muxing into a
 * file. The static block loads the native library when the class is first initialized; if loading
 * fails the error is only logged, so the class still initializes and the failure shows up later as
 * an UnsatisfiedLinkError when a native method is called.
 */
package com.talrator.videoplayer.util;

import android.view.Surface;

/**
 * JNI bindings to the TalratorVideoPlayer native library.
 */
public class TalratorVideoPlayer {

    static {
        try {
            System.loadLibrary("TalratorVideoPlayer");
        } catch (UnsatisfiedLinkError e) {
            // Goes through LogUtil.d, so the message appears only while isDebug is true, and with
            // Save on it triggers the log4j file setup during this class's initialization.
            LogUtil.d("FFMPEG", e.getMessage());
        }
    }

    public static native int AACDecode(byte[] aacBytes, int aacBytesLength, byte[] pcmBytes);

    public static native int AACDecoderInit(int bitRate, int channelCount, int sampleRate);

    public static native int AACDecoderRelease();

    public static native long DemuxerGetPktData(byte[] pktData, int[] pktInfo);

    public static native long DemuxerGetProperties(int infoType, int[] pktInfo);

    public static native int DemuxerInit(String file);

    public static native void DemuxerRelease();

    public static native void DemuxerStopGetDataImmediately();

    public static native int GetFFmpegVersion();

    public static native byte[] GetSpsPPSBytes(int isSpsBytes);

    public static native int H264DecoderInit();

    public static native int H264DecoderRelease();

    public static native int endMuxer();

    public static native String getCodecName();

    public static native String getVersion();

    public static native double h264DecodeSurface(byte[] h264Bytes, int h264BytesLength);

    public static native double h264DecodeYuvData(byte[] h264Bytes, int h264BytesLength, byte[] y, byte[] u, byte[] v);

    public static native double h264DecoderYuvData(byte[] h264Bytes, int h264BytesLength, byte[] y, byte[] u, byte[] v, int[] info);

    public static native int initAudioMuxing(String file);

    public static native int muxAudioFrame(byte[] audioData, int size, long PTS);

    public static native int myH264DecoderInit(Surface surface);

    public static native void releaseMuxer();

    public static native void setMute(int mute);

    public static native int startMuxer(String file);

    public static native void test();

    public static native void testCode();
}
