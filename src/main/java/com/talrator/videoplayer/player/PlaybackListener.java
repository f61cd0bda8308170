/*
 * Callback contract for receiving demuxed audio and video packets with their positions, plus the
 * stream properties.
 */
package com.talrator.videoplayer.player;

public interface PlaybackListener {
    // 获取数据
    int onReceiveVideoData(byte[] data, int size, long ptnPos);
    int onReceiveAudioData(byte[] data, int size, long ptnPos);
    void onReceiveAudioProperties(int[] params);
    void onReceiveVideoProperties(byte[] sps_pps, int[] params);
}
