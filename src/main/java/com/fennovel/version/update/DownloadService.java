/*
 * Provides a bound service whose binder starts, pauses and cancels a single DownloadTask.
 * startDownload saves the caller's context and connection, and it starts a task only when none is
 * held. Repeat calls are ignored until stopForegroundService or pausedForegroundService clears the
 * task. stopForegroundService also removes the foreground notification and unbinds through the
 * saved connection, so startDownload must have run first.
 */
package com.fennovel.version.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;

//下载 关键服务
public class DownloadService extends Service {
    private DownloadTask downloadTask;

    private String downloadUrl;
    private ServiceConnection mConnection;
    private Context mContext;

    private DownloadBinder mBinder = new DownloadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    class DownloadBinder extends Binder {
        //启动下载
        public void startDownload(String url, String mUpgradePath, Context context, ServiceConnection connection, DownloadListener listener) {
            mConnection = connection;
            mContext = context;
            if (downloadTask == null) {
                downloadUrl = url;
                downloadTask = new DownloadTask(listener);
                // The url is kept in downloadUrl, so a later cancel with no live task still knows
                // a download was begun.
                downloadTask.execute(downloadUrl, mUpgradePath);
            }
        }

        //暂停下载
        public void pauseDownload() {
            if (downloadTask != null) {
                downloadTask.pauseDownload();
            }
        }


        //取消下载
        public void cancelDownload(String pMupgradePath) {
            if (downloadTask != null) {
                downloadTask.cancelDownload();
            } else {
                // This branch applies when there is no task but an earlier URL, for example after
                // pausedForegroundService cleared the task. In that case it deletes the partial
                // file.
                if (downloadUrl != null) {
                    //取消下载销毁文件
                    File folder = Environment.getExternalStoragePublicDirectory("download");
                    if (!folder.exists() || !folder.isDirectory()) {
                        folder.mkdirs();
                    }
                    // The path is appended with no separator, so pMupgradePath must start with
                    // one. For example, "/app.apk" gives ".../download/app.apk".
                    File file = new File(folder.getPath() + pMupgradePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    //关闭前台服务通知
                    stopForeground(true);
                }
            }
        }

        //强制销毁所有
        public void stopForegroundService() {
            // Clearing the task lets the next startDownload create a new one.
            downloadTask = null;
            stopForeground(true);
            unbindSelfService(mConnection);
        }

        //暂停后清空下载任务
        public void pausedForegroundService() {
            downloadTask = null;
        }
    }

    //解绑服务
    public void unbindSelfService(ServiceConnection connection) {
        if (mBinder.isBinderAlive()) {
            // This uses the context saved by startDownload.
            mContext.unbindService(connection);
        }
    }
}
