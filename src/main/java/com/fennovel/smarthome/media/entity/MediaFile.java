package com.fennovel.smarthome.media.entity;

import java.io.Serializable;

/**
 * 设备（FTP）上的一个照片或视频及其传输状态。type 0 照片、1 视频。state 与 DownloadProgressView 一致：
 * 0 视频已下载可播放，2 下载中，3 未下载或已暂停，4 照片已缓存可拷贝，5 照片已拷贝到相册。
 * path 是本地文件（照片的缓存、视频的下载目标），size 是设备上的字节数，process 是已下载的字节数。
 * 按文件名排序和查找。
 */
public class MediaFile implements Serializable, Comparable<MediaFile> {
    public String name;
    public String path;
    public int state = 3;
    public long process;
    public long size;
    public int type;

    @Override
    public int compareTo(MediaFile o) {
        return name.compareTo(o.name);
    }
}
