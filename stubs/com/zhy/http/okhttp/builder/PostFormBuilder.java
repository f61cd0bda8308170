// Stand-in for okhttputils (com.zhy:okhttputils) PostFormBuilder: a POST with the params as a urlencoded form.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;

public class PostFormBuilder {
    private String mUrl;
    private final Headers.Builder mHeaders = new Headers.Builder();
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public PostFormBuilder addHeader(String key, String val) {
        mHeaders.add(key, val);
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        mParams.put(key, val);
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        mParams.putAll(params);
        return this;
    }

    public RequestCall build() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        return new RequestCall(new Request.Builder().url(mUrl).headers(mHeaders.build()).post(body.build()).build());
    }
}
