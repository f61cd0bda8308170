package com.fennovel.smarthome.constant;

import com.bumptech.glide.Glide;
import com.lanreto.frame.T;

/**
 * Glide 图片缓存的清理
 */
public class GlideCacheUtil {
    private static final GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    /**
     * 清除内存中的图片缓存（主线程调用）
     */
    public void cleanCacheMemory() {
        Glide.get(T.app()).clearMemory();
    }
}
