package com.fennovel.httpcrypt.utils;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名
 */
public class HttpCrypto {

    private static HttpCrypto mInstance;

    public static synchronized HttpCrypto getInstance(Context context) {
        if (mInstance == null) mInstance = new HttpCrypto();
        return mInstance;
    }

    /**
     * md5签名: 参数按key排序(不含sign和空值), 拼成 secret+k1v1k2v2...+secret, 取MD5的大写十六进制.
     * 只支持 "md5"
     */
    public String signRequest(Map<String, ?> params, String secret, String signMethod) {
        StringBuilder sb = new StringBuilder(secret);
        for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null) {
                sb.append(e.getKey()).append(e.getValue());
            }
        }
        sb.append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
