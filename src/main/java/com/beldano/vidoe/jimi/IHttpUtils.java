package com.beldano.vidoe.jimi;

import com.beldano.vidoe.utils.Api;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 向直播服务器发送设备指令（GET），回调在网络线程上执行
 */
public class IHttpUtils {
    private static final OkHttpClient sClient = new OkHttpClient();

    public interface RequestCallback {
        void Success(String response);

        void fail(int code);
    }

    public static void requestGet(String appKey, String appSecret, String imei, String cmd, final RequestCallback callback) {
        Request request = new Request.Builder().url(Api.getUrl(appKey, appSecret, imei, cmd)).build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.fail(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    callback.Success(response.body().string());
                } else {
                    callback.fail(response.code());
                }
                response.close();
            }
        });
    }
}
