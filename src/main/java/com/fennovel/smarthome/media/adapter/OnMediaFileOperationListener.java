package com.fennovel.smarthome.media.adapter;

import com.fennovel.smarthome.media.entity.MediaFile;

import java.io.Serializable;
import java.util.List;

/**
 * MediaHelperHandle 的结果回调，都在主线程。itemList 是按天分组的列表（日期标题 String 后跟当天的文件），
 * itemIndexArray 是每组的结束下标（下一个标题的位置，最后一个是列表长度）。
 */
public interface OnMediaFileOperationListener {
    void onLocalMediaFileScanSuccessful(List<Serializable> itemList, int[] itemIndexArray);

    void onLocalMediaFileCopySuccessful();

    void onLocalMediaFileCopyFailed();

    void onLocalMediaFileDeleteSuccessful();

    void onDeviceFileListGetSuccessful(List<Serializable> itemList, int[] itemIndexArray);

    void onDeviceFileListGetFailed();

    void onProgressUpdated(int position, int progress);

    void onDeviceFileDownloadSuccessful(int position);

    void onDeviceFileDownloadFailed(int position, MediaFile mediaFile);

    void onDownloadWorkPrepared();

    void onUiRefreshed(int[] itemIndexArray, List<Serializable> itemList);
}
