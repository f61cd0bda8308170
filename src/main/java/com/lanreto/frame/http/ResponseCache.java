package com.lanreto.frame.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanreto.frame.T;

import java.util.Map;
import java.util.TreeMap;

/**
 * <p>
 * 回复缓存：请求失败时交付同一地址、同一请求上次的回复。键不含每次都变的 timestamp 与 sign
 * </p>
 */
public class ResponseCache {
    private static final ResponseCache instance = new ResponseCache();

    public static ResponseCache getInstance() {
        return instance;
    }

    public String readCache(String url, Map<String, String> params) {
        return prefs().getString(key(url, params), null);
    }

    public void writeCache(String url, Map<String, String> params, String json) {
        prefs().edit().putString(key(url, params), json).apply();
    }

    private SharedPreferences prefs() {
        return T.app().getSharedPreferences("ResponseCache", Context.MODE_PRIVATE);
    }

    private String key(String url, Map<String, String> params) {
        Map<String, String> sorted = new TreeMap<>(params);
        sorted.remove("timestamp");
        sorted.remove("sign");
        return url + sorted;
    }
}
