package com.fennovel.smarthome.media.utils;

import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * 把云端文件下载到相册目录（DCIM）：SAVE_FILE 存为原名，成功发 1、失败发 2；SHARE_FILE 存为
 * SHARE_FILE_FLAG + 原名供分享，成功发 3（obj 是文件）、失败发 4。
 */
public class MediaFileShareHelper extends Thread {
    public static final String SHARE_FILE_FLAG = "share_";
    private final String mUrl;
    private final String mMode;
    private final Handler mHandler;
    private final String mFileName;

    public MediaFileShareHelper(String url, String mode, Handler handler, String fileName) {
        mUrl = url;
        mMode = mode;
        mHandler = handler;
        mFileName = fileName;
    }

    @Override
    public void run() {
        boolean save = "SAVE_FILE".equals(mMode);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), save ? mFileName : SHARE_FILE_FLAG + mFileName);
        boolean done;
        try {
            done = FileIOUtils.writeFileFromIS(file, new URL(mUrl).openStream());
        } catch (IOException e) {
            done = false;
        }
        if (!done) {
            file.delete();
        }
        mHandler.obtainMessage(save ? (done ? 1 : 2) : (done ? 3 : 4), file).sendToTarget();
    }
}
