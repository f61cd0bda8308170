package com.melsanor.tdownload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melsanor.tdownload.service.DownLoadManagerService;

/**
 * 下载管理入口，init时绑定下载服务
 */
public class D {
    static Context context;
    static IDownloadManagerAidl aidl;
    private static final TDownloadManager manager = new TDownloadManager();

    public static TDownloadManager downloadManager() {
        return manager;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        context.bindService(new Intent(context, DownLoadManagerService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                aidl = IDownloadManagerAidl.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                aidl = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
