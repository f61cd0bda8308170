package com.fennovel.version.update;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载安装包到公共 download 目录, 已有部分文件时断点续传.
 * 参数: 下载地址, 文件名
 */
public class DownloadTask extends AsyncTask<String, Integer, Integer> {

    private static final int TYPE_SUCCESS = 0;
    private static final int TYPE_FAILED = 1;
    private static final int TYPE_PAUSED = 2;
    private static final int TYPE_CANCELED = 3;

    private DownloadListener listener;
    private volatile boolean isPaused;
    private volatile boolean isCanceled;
    private int lastProgress = -1;

    public DownloadTask(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        File folder = Environment.getExternalStoragePublicDirectory(UpdateManager.DOWNLOAD_FOLDER_NAME);
        folder.mkdirs();
        File file = new File(folder.getPath(), params[1]);
        long downloaded = file.length();
        Response response = null;
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            response = new OkHttpClient().newCall(new Request.Builder().url(params[0])
                    .addHeader("Range", "bytes=" + downloaded + "-").build()).execute();
            if (response.code() == 416) {
                // 已下载完整
                return TYPE_SUCCESS;
            }
            if (!response.isSuccessful()) {
                return TYPE_FAILED;
            }
            if (response.code() != 206) {
                // 服务器不支持续传, 从头下载
                downloaded = 0;
            }
            long total = downloaded + response.body().contentLength();
            in = response.body().byteStream();
            out = new RandomAccessFile(file, "rw");
            out.setLength(downloaded);
            out.seek(downloaded);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (isCanceled) {
                    file.delete();
                    return TYPE_CANCELED;
                }
                if (isPaused) {
                    return TYPE_PAUSED;
                }
                out.write(buffer, 0, len);
                downloaded += len;
                if (total > downloaded) {
                    publishProgress((int) (downloaded * 100 / total));
                }
            }
            return TYPE_SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            return TYPE_FAILED;
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
                if (response != null) response.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (values[0] > lastProgress) {
            lastProgress = values[0];
            listener.onProgress(lastProgress);
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        switch (status) {
            case TYPE_SUCCESS:
                listener.onSuccess();
                break;
            case TYPE_FAILED:
                listener.onFailed();
                break;
            case TYPE_PAUSED:
                listener.onPaused();
                break;
            case TYPE_CANCELED:
                listener.onCanceled();
                break;
        }
    }

    public void pauseDownload() {
        isPaused = true;
    }

    public void cancelDownload() {
        isCanceled = true;
    }
}
