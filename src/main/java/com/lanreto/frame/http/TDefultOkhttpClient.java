package com.lanreto.frame.http;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * <p>
 * 默认的 OkHttpClient 配置：连接超时（秒）与拦截器
 * </p>
 */
public class TDefultOkhttpClient implements IOkhttpClient {
    private final Context mContext;
    private int mConnectTimeout = 10;
    private Interceptor mInterceptor;

    public TDefultOkhttpClient(Context context) {
        this.mContext = context;
    }

    public void setmConnectTimeout(int mConnectTimeout) {
        this.mConnectTimeout = mConnectTimeout;
    }

    public void setmInterceptor(Interceptor mInterceptor) {
        this.mInterceptor = mInterceptor;
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(mConnectTimeout, TimeUnit.SECONDS);
        if (mInterceptor != null) {
            builder.addInterceptor(mInterceptor);
        }
        return builder.build();
    }
}
