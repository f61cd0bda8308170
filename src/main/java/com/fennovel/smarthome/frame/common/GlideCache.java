/*
 * Glide module that decodes images as ARGB_8888 and stores its disk LRU cache in smarthome/photos
 * under external storage. registerComponents adds nothing.
 */
package com.fennovel.smarthome.frame.common;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class GlideCache implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);

        File    baseDir                 = Environment.getExternalStorageDirectory();
        String  cacheDirectoryPath      = baseDir.getAbsolutePath() + "/smarthome/photos";
        // 100 * 1000 * 1000 = 100,000,000 bytes, which is about 95.4 MiB.
        int     cacheDirectorySizeIByte = 100 * 1000 * 1000; // 最多缓存磁盘缓存100M
        builder.setDiskCache(new DiskLruCacheFactory(cacheDirectoryPath, cacheDirectorySizeIByte));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
