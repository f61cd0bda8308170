package com.fennovel.smarthome.frame.views;

/**
 * Sets out the callbacks a download reports: progress, completion, state change and error. Each
 * FLAG_ constant is a separate bit (FLAG_NOT is 0), so getNotifyFlags can return several of them
 * ORed together.
 */
public interface IDownloadListener {

    int FLAG_NOT = 0;
    int FLAG_FINISH = 1;
    int FLAG_PROGRESS = 1 << 1;
    int FLAG_STATE_CHANGE = 1 << 2;
    int FLAG_ERROR = 1 << 3;
    /**
     * FLAG_ALL is its own bit, 16, and not the OR of the four flags above it, which is 15.
     */
    int FLAG_ALL = 1 << 4;

    /**
     * 下載進度和狀態
     *
     * @param progress
     */
    void onProgress(long progress);

    /**
     * 下載完成
     *
     */
    void onFinish();


    /**
     * 下載狀態發生變化
     *
     * @param changeType
     */
    void onStateChange(int changeType);

    /**
     * 下載出错
     *
     * @param error
     */
    void onError(int error);



    /**
     * 获取下载状态监听位标
     * @return
     */
    int getNotifyFlags();

}
