package com.fennovel.smarthome.media.utils;

import com.fennovel.smarthome.media.entity.MediaFile;

/**
 * Outcome of deleting one file on the device; called on TasksManger's worker thread.
 */
public interface DeleteCallBack {
    void onDeleteing(MediaFile pMediaFile);

    void onDeleteSuccess(MediaFile pMediaFile);

    void onDeleteFail(MediaFile pMediaFile);
}
