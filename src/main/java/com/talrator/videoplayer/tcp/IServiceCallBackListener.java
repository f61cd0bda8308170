package com.talrator.videoplayer.tcp;

public interface IServiceCallBackListener {

    /**
     * Called before the connection attempt completes, ahead of connectCallback.
     */
    void connecting();

    /**
     * 发送 登录包 返回的数据
     *
     * @param isSuccess 是否成功
     */
    void loginResponse(boolean isSuccess);

    /**
     * 发送 心跳包 返回的数据
     *
     * @param isSuccess 是否成功
     */
    void heartBeatResponse(boolean isSuccess);

    //解析数据适配
    void deviceToPhone(String data);

    //发送消息回应
    void sendmsgCallback(boolean isSuccess);

    /**
     * 是否连接
     *
     * @param isSuccess
     */
    void connectCallback(boolean isSuccess);
}
