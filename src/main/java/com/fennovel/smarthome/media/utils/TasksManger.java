package com.fennovel.smarthome.media.utils;

import com.fennovel.smarthome.frame.utils.CloseUtils;
import com.fennovel.smarthome.media.entity.MediaFile;

import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备文件的下载和删除队列。所有 FTP 操作在一个工作线程上依次执行，共用 MediaSyncHelper 打开的连接。
 * 下载先写入 path + ".temp"，断点续传，完成后改名为 path；进度和结果交给 MediaHelperHandle 和按文件名登记的预览回调。
 */
public class TasksManger {
    private static TasksManger mInstance;
    /** 设备的 FTP 连接，MediaSyncHelper 连上设备后设置 */
    FTPClient mClient;
    /** MediaHelperHandle 的下载回调 */
    DownLoadCallBack mCallBack;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /** 排队和正在下载的文件；移出即暂停 */
    private final Set<MediaFile> mTasks = Collections.synchronizedSet(new HashSet<MediaFile>());
    private final Map<String, DownLoadCallBack> mPreviewCallBacks = new ConcurrentHashMap<>();

    public static synchronized TasksManger getInstance() {
        if (mInstance == null) {
            mInstance = new TasksManger();
        }
        return mInstance;
    }

    void execute(Runnable work) {
        mExecutor.execute(work);
    }

    public boolean hasDownlodTask() {
        return !mTasks.isEmpty();
    }

    public void download(final MediaFile file) {
        if (mTasks.add(file)) {
            mExecutor.execute(() -> load(file));
        }
    }

    /** A running download stops after its current block; a queued one does not start. */
    public void stop(MediaFile file) {
        mTasks.remove(file);
    }

    public void delete(final MediaFile file, final DeleteCallBack callBack) {
        stop(file);
        mExecutor.execute(() -> {
            callBack.onDeleteing(file);
            boolean deleted;
            try {
                deleted = mClient.deleteFile(file.name);
            } catch (IOException e) {
                deleted = false;
            }
            if (deleted) {
                callBack.onDeleteSuccess(file);
            } else {
                callBack.onDeleteFail(file);
            }
        });
    }

    public void regestPreviewCallBack(String name, DownLoadCallBack callBack) {
        mPreviewCallBacks.put(name, callBack);
    }

    public void unRegestPreviewCallBack(String name) {
        mPreviewCallBacks.remove(name);
    }

    private void load(MediaFile file) {
        if (!mTasks.contains(file)) {
            return;
        }
        File part = new File(file.path + ".temp");
        boolean done = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            part.getParentFile().mkdirs();
            file.process = part.length();
            mClient.setRestartOffset(file.process);
            in = mClient.retrieveFileStream(file.name);
            if (in != null) {
                out = new FileOutputStream(part, true);
                byte[] buffer = new byte[8192];
                for (int n; mTasks.contains(file) && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    file.process += n;
                    notify(file, 0);
                }
                CloseUtils.closeIO(in, out);
                done = mClient.completePendingCommand() && file.process == file.size && part.renameTo(new File(file.path));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(in, out);
        }
        // 已被 stop 的任务不再回报
        if (mTasks.remove(file)) {
            if (done) {
                file.state = file.type == 1 ? 0 : file.state == 5 ? 5 : 4;
            } else {
                file.state = 3;
            }
            notify(file, done ? 1 : 2);
        }
    }

    /** 0 progress, 1 done, 2 failed */
    private void notify(MediaFile file, int what) {
        for (DownLoadCallBack callBack : new DownLoadCallBack[]{mCallBack, mPreviewCallBacks.get(file.name)}) {
            if (callBack == null) {
                continue;
            }
            if (what == 0) {
                callBack.onDownLoading(file);
            } else if (what == 1) {
                callBack.onDownLoadSuccess(file, true);
            } else {
                callBack.onDownLoadFail(file);
            }
        }
    }
}
