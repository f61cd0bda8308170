package com.talrator.videoplayer.decoder;

/**
 * pts is in milliseconds, as AudioDecoder and TalratorMediaMuxer read it.
 */
public class AvPacket {
    public byte[] data;
    public long pts;

    public AvPacket(byte[] data, long pts) {
        this.data = data;
        this.pts = pts;
    }
}
