/*
 * Writes video into an MP4 through MediaMuxer and also copies raw packet bytes into dump files.
 * muxerInit deletes any old output, opens the video and audio dump streams, adds one AVC track of
 * width by height, and starts the muxer. muxerVideo writes each packet as a sync frame, timed by a
 * running 40 ms counter rather than by the packet's pts. close writes a one-byte end-of-stream
 * sample one step after the last video sample, then stops and releases the muxer. putVideo and
 * putAudio append packets to unbounded queues and dump their bytes.
 */
package com.talrator.videoplayer.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.talrator.videoplayer.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

public class TalratorMediaMuxer {
    private String fileOut = "sdcard/outMuxer.mp4"; //输出文件
    private MediaMuxer mMediaMuxer;

    private int videoIndex;
    private int audioIndex = -1;
    private long currentVideoPts;
    private long currentAudioPts;
    private FileOutputStream fileOutputStream;
    private FileOutputStream fileOutputStreamAudio;
    private LinkedBlockingQueue<AvPacket> videoQueue = new LinkedBlockingQueue<AvPacket>();
    private LinkedBlockingQueue<AvPacket> audioQueue = new LinkedBlockingQueue<AvPacket>();

    public TalratorMediaMuxer(){

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void muxerInit(int width, int height, int sampleRate, int channelCount){
        try {

            File file = new File(fileOut);
            // Removes any existing output file first, so each run starts a new MP4.
            if(file.exists()) {
                file.delete();
            }

            fileOutputStream = new FileOutputStream("sdcard/outMuxer.h264");
            fileOutputStreamAudio = new FileOutputStream("sdcard/outMuxerAudio.aac");

            // If any open here throws IOException, mMediaMuxer ends up null and every later muxer
            // call is skipped, leaving only the byte dumps.
            mMediaMuxer  = new MediaMuxer( fileOut, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,width,height);
            // addTrack must come before start; the index it returns is used for every video sample
            // and for the end marker.
            videoIndex = mMediaMuxer.addTrack(mediaFormat);

            mMediaMuxer.start();
        }
        catch (IOException e) {
            e.printStackTrace();
            mMediaMuxer = null;
        }
    }

    public void putVideo(AvPacket avPacket) {
        try {
            // put on an unbounded queue never blocks; the raw bytes are also appended to the video
            // dump.
            videoQueue.put(avPacket);
            if (fileOutputStream != null) fileOutputStream.write(avPacket.data);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    public void putAudio(AvPacket avPacket) {
        try {
            audioQueue.put(avPacket);
            if (fileOutputStreamAudio != null) fileOutputStreamAudio.write(avPacket.data);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void muxerVideo( AvPacket avPacket ) {
        try {
            if (fileOutputStream != null) fileOutputStream.write(avPacket.data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(mMediaMuxer != null) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(avPacket.data);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            bufferInfo.offset = 0;
            bufferInfo.size = byteBuffer.limit();
            // Each sample is 40 ms after the previous one whatever the pts: the first is at 0 us
            // and the third at 80000 us, since sampleTime is incremented after it is read.
            bufferInfo.presentationTimeUs = (long) sampleTime++ * 40 * 1000;
            LogUtil.e("TalratorMediaMuxer", "video pts "+ (bufferInfo.presentationTimeUs - lastSampleTime));
            lastSampleTime = bufferInfo.presentationTimeUs;

            bufferInfo.flags = MediaCodec.BUFFER_FLAG_SYNC_FRAME;
            mMediaMuxer.writeSampleData(videoIndex, byteBuffer, bufferInfo);
        }
    }

    /**
     * Counts video samples written; together with lastSampleTime it is read by close to place the
     * end marker one 40 ms step after the last sample.
     */
    int sampleTime = 0;
    long lastSampleTime;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void muxerAudio( AvPacket avPacket ) {
        // No audio track is added in muxerInit, so audio is muxed only when audioIndex is set.
        if(mMediaMuxer != null && audioIndex >= 0) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(avPacket.data);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            bufferInfo.offset = 0;
            bufferInfo.size = byteBuffer.limit();
            // pts is in milliseconds, so multiplying by 1000 gives microseconds; for example, 25
            // ms becomes 25000 us.
            bufferInfo.presentationTimeUs = 1000 * avPacket.pts;
            bufferInfo.flags = MediaCodec.BUFFER_FLAG_SYNC_FRAME;
            mMediaMuxer.writeSampleData(audioIndex, byteBuffer, bufferInfo);
        }
    }

    //finish文件
    public void close() {
        if (mMediaMuxer != null) {
            // A one-byte buffer carries the end-of-stream flag; if no video was written,
            // lastSampleTime is 0 and the marker falls at 40000 us.
            ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[1]);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            bufferInfo.offset = 0;
            bufferInfo.size = byteBuffer.limit();
            bufferInfo.presentationTimeUs = lastSampleTime + 40 * 1000;
            bufferInfo.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            mMediaMuxer.writeSampleData(videoIndex, byteBuffer, bufferInfo);

            mMediaMuxer.stop();
            mMediaMuxer.release();
        }
    }

}
