/*
 * Produces converted audio bytes for a support-library Loader. It reads an existing "pcm_" file
 * from RecordListActivity.CacheFilePath when one is present. Otherwise it downloads the recording
 * from mFileUrl into that directory and converts it with AdpcmConvertUtils.ConvertFileByte.
 * deliverResult caches the bytes in mConvertByte, so onStartLoading can hand them back without
 * reloading, while onStopLoading cancels work and onReset drops the cache. A null result stands
 * for cancellation, a failed request or an I/O error.
 */
package com.fennovel.smarthome.utils;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.fennovel.smarthome.frame.utils.AdpcmConvertUtils;
import com.fennovel.smarthome.frame.utils.CloseUtils;
import com.fennovel.smarthome.media.utils.FileIOUtils;
import com.fennovel.smarthome.media.utils.FileUtils;
import com.fennovel.smarthome.record.activity.RecordListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RecordFileConvertLoader extends AsyncTaskLoader<byte[]> {

    private final String TARGET_FILE_DIR_PATH = RecordListActivity.CacheFilePath;
    /**
     * 目标文件下载地址
     */
    private final String mFileUrl;

    private String mTargetFileName;
    /**
     * Last delivered result; onStartLoading reuses it and onReset clears it.
     */
    private byte[] mConvertByte;

    public RecordFileConvertLoader(Context context, String targetFileName, String filePath) {
        super(context);
        this.mTargetFileName = targetFileName;
        this.mFileUrl = filePath;
    }

    @Override
    public byte[] loadInBackground() {
        // Returning early avoids a network request when the load was cancelled before it began.
        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                return null;
            }
        }
        // The name is appended with no separator, so these paths rely on CacheFilePath ending in
        // one.
        String mTargetFilePath = RecordListActivity.CacheFilePath + mTargetFileName;
        String mOutPutFilePath = RecordListActivity.CacheFilePath + "pcm_" + mTargetFileName;
        return getConvertFile(mTargetFilePath, mOutPutFilePath);
    }

    @Override
    protected void onStartLoading() {
        if (mConvertByte != null) {
            deliverResult(mConvertByte);
        }
        // A reload starts when content changed or nothing is cached yet; otherwise the cached
        // bytes delivered above stand.
        if (takeContentChanged() || mConvertByte == null) {
            forceLoad();
        }

    }

    private byte[] getConvertFile(String mTargetFilePath, String mOutPutFilePath) {
        byte[] dst = null;
        // An existing converted file is read straight into memory and no request is made.
        if (FileUtils.isFileExists(mOutPutFilePath)) {
            dst = FileIOUtils.readFile2BytesByChannel(mOutPutFilePath);
        } else {
            InputStream is = null;
            FileOutputStream fos = null;
            File file = new File(mTargetFilePath);
            try {
                OkHttpClient okHttpClient = getOkHttpClient();
                Request request = new Request
                        .Builder()
                        .url(mFileUrl)
                        .build();
                Response response = okHttpClient.newCall(request).execute();
                if (response != null && response.isSuccessful()) {
                    ResponseBody body = response.body();
                    long contentLength = body.contentLength();
                    // A cached download at least as long as the reported body is converted without
                    // reading the body.
                    if (FileUtils.isFileExists(file) && file.length() >= contentLength) {
                        dst = AdpcmConvertUtils.ConvertFileByte(mTargetFilePath);
                        return dst;
                    }
                    byte[] buf = new byte[1024];
                    long len = -1L;
                    long current = 0L;
                    RandomAccessFile input = new RandomAccessFile(file, "rw");
                    // The full body is received, so the file is rewritten from the start.
                    input.setLength(0);
                    is = body.byteStream();
                    while ((len = is.read(buf)) != -1) {
                        // A reset during download stops with a null result; the bytes written so
                        // far stay on disk and are rewritten on the next load.
                        if (isReset()) {
                            CloseUtils.closeIO(is, fos, body);
                            return dst;
                        }
                        input.write(buf, 0, (int) len);
                        current += len;
                    }
                    // Conversion is skipped if the loader was reset after the last chunk, leaving
                    // dst null.
                    if (!isReset()) {
                        dst = AdpcmConvertUtils.ConvertFileByte(mTargetFilePath);
                    }
                    CloseUtils.closeIO(is, fos, body);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {

            } finally {
                CloseUtils.closeIO(fos, is);
            }
        }
        return dst;
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        // Stopping cancels any running background load rather than letting it finish.
        cancelLoad();
    }

    @Override
    public void onCanceled(byte[] data) {
        super.onCanceled(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Reset first stops and cancels loading, then drops the cache so a later start downloads
        // or reads again.
        onStopLoading();
        if (mConvertByte != null) {
            mConvertByte = null;
        }
    }

    @Override
    public void deliverResult(byte[] data) {
        if (isReset()) {

        }
        // The result is cached even when not started, and is delivered later by onStartLoading.
        mConvertByte = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    private OkHttpClient getOkHttpClient() {
        return new OkHttpClient
                .Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .writeTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .build();
    }
}
