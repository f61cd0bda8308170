/*
 * Callbacks passed to a DownloadTask to report download progress and how the download ended.
 */
package com.fennovel.version.update;

/**
 * 下载进度回调监听
 */
public interface DownloadListener {
    void onProgress(int progress);

    void onSuccess();

    void onFailed();

    void onPaused();

    void onCanceled();
}
