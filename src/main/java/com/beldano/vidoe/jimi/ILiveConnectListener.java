package com.beldano.vidoe.jimi;

/**
 * 直播指令（开始、结束、切换镜头、开关画面、心跳）的结果回调，code 为服务器返回码（255 成功，-1 请求失败）
 */
public interface ILiveConnectListener {
    void startPlayResult(int code, String url);

    void stopPlayResult(int code);

    void switchCameraResult(int code);

    void startVedioImageResult(int code);

    void stopVedioImageResult(int code);

    void sendHeartBeatResult(int code);
}
