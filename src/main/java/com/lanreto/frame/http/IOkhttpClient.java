package com.lanreto.frame.http;

import okhttp3.OkHttpClient;

public interface IOkhttpClient {
    OkHttpClient getOkHttpClient();
}
