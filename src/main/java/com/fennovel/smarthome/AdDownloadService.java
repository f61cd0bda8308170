/*
 * Downloads ad media files in the background. Each start request carries an ad list and a target
 * folder, and every ad is handed to a pool of three worker threads. A worker skips an ad whose URL
 * does not begin with http or www, or whose ad type is not 2 or 3. Otherwise it streams the file
 * into a .temp file, resuming from that file's current length with an HTTP Range header, and
 * renames it to the final name once the stream ends. The folder path is a field shared by all
 * workers and is overwritten by each start request.
 */
package com.fennovel.smarthome;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.fennovel.smarthome.frame.entity.ADListBean;
import com.fennovel.smarthome.frame.entity.ADbean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 广告的下载服务
 */

public class AdDownloadService extends Service {

    /**
     * The shared client comes from OkHttpUtils in onCreate, so downloads reuse its configuration.
     */
    private OkHttpClient mHttpClient;
    private ExecutorService mThreadPool;
    /**
     * Set on every onStartCommand and read by downLoad when a worker runs, so a later request
     * changes the folder used by downloads still waiting in the queue.
     */
    private String parentPath;

    public AdDownloadService() {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHttpClient = OkHttpUtils.getInstance().getOkHttpClient();
        // 三个线程执行程序
        mThreadPool = Executors.newFixedThreadPool(3);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent must carry an ADListBean extra and a parentPath extra, because the loop below
        // reads the ad list directly.
        ADListBean adListBean = (ADListBean) intent.getSerializableExtra("ADListBean");
        parentPath = intent.getStringExtra("parentPath");
        File vFile = new File(parentPath);
        if (!vFile.exists()) {
            vFile.mkdirs();
        }

        for (ADbean adBean : adListBean.getAdList()) {
            mThreadPool.execute(new DownLoadRunnable(adBean));
        }
        // 当service意外停止，会自动重启并重新传入intent
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The file name is the last path segment, so a URL ending in a/b/clip.mp4 gives clip.mp4. If a
     * file of that name, ignoring case, already exists in the folder, the download is skipped.
     */
    private void downLoad(String pUrl) {
        String[] split = pUrl.split("/");
        String fileName = split[split.length - 1];
        File file = new File(parentPath);

        if (file.exists() && file.listFiles() != null) {
            for (File itemFile : file.listFiles()) {
                if (itemFile.getName().equalsIgnoreCase(fileName))
                    return;
            }
        }

        // localLength is the number of bytes already saved in the .temp file. With 4096 bytes
        // saved, the request asks for bytes=4096-. With no temp file, it asks for bytes=0-.
        long localLength = 0;
        File vFile1 = new File(parentPath, fileName + ".temp");
        if (vFile1.exists()) {
            localLength = vFile1.length();
        } else {
            try {
                vFile1.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Request request = new Request.Builder().addHeader("Range", "bytes=" + localLength + "-").url(pUrl).build();
        InputStream is = null;

        RandomAccessFile accessFile = null;
        try {
            accessFile = new RandomAccessFile(vFile1, "rw");
            // Seeking to localLength makes the bytes of a 206 partial response follow on after the
            // ones already saved.
            accessFile.seek(localLength);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Response response = mHttpClient.newCall(request).execute();
            if (response != null && !response.isSuccessful()) {
                response.body().close();
                return;
            }
            if (response != null) {
                ResponseBody body = response.body();
                // 206 means the server honoured the range. Any other success code carries the
                // whole body from byte zero.
                if (response.code() != 206) {
                    // The server sent the whole file, so the partial data is discarded.
                    accessFile.setLength(0);
                    accessFile.seek(0);
                }
                is = body.byteStream();
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = is.read(buf)) != -1) {
                    accessFile.write(buf, 0, len);
                }
                File desFile = new File(parentPath, fileName);
                // The rename happens only after the whole stream is written, so the final name
                // appears only for finished files, and that is what the existence check at the top
                // relies on. If the read fails partway, the .temp file keeps its bytes for a later
                // resume.
                vFile1.renameTo(desFile);
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here whether the download finished, returned early or threw.
            try {
                if (is != null) {
                    is.close();
                }
                if (accessFile != null) {
                    accessFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private class DownLoadRunnable implements Runnable {

        ADbean adBean;

        public DownLoadRunnable(ADbean pAdBean) {
            adBean = pAdBean;
        }

        @Override
        public void run() {
            String url = adBean.getUrl();
            if (url != null && !url.isEmpty() && (url.startsWith("http") || url.startsWith("www"))) {
                if (adBean.getAdType() == 2 || adBean.getAdType() == 3)
                    downLoad(url);
            }
        }
    }
}
