package com.fennovel.smarthome.media.utils;

import com.fennovel.smarthome.media.entity.MediaFile;

/**
 * Progress and outcome of one device file download; called on TasksManger's worker thread.
 */
public interface DownLoadCallBack {
    void onDownLoading(MediaFile pMediaFile);

    void onDownLoadSuccess(MediaFile pMediaFile, boolean isNormal);

    void onDownLoadFail(MediaFile pMediaFile);
}
