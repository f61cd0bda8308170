package com.fennovel.smarthome.media.utils;

import com.beldano.vidoe.jimi.IHttpUtils;

/**
 * 向直播服务器发送设备指令（GET），与 IHttpUtils 相同；回调在网络线程上执行
 */
public class HttpUtils {

    public interface RequestCallback extends IHttpUtils.RequestCallback {
    }

    public static void requestGet(String appKey, String appSecret, String imei, String cmd, RequestCallback callback) {
        IHttpUtils.requestGet(appKey, appSecret, imei, cmd, callback);
    }
}
