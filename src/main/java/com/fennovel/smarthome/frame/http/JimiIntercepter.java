package com.fennovel.smarthome.frame.http;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 请求拦截器, 原样放行
 */
public class JimiIntercepter implements Interceptor {

    public JimiIntercepter(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
