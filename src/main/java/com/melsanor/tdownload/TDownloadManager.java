package com.melsanor.tdownload;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.melsanor.tdownload.Enum.TaskMode;
import com.melsanor.tdownload.db.dao.TaskDao;
import com.melsanor.tdownload.entitys.Dtask;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * 下载任务的创建、查询，通过AIDL交给DownLoadManagerService执行
 */
public class TDownloadManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    //在主线程执行
    private final Executor executor = handler::post;

    TDownloadManager() {
    }

    public Executor getExecutor() {
        return executor;
    }

    public Builder builder() {
        return new Builder();
    }

    public Dtask getTaskByUrlandFile(String url, String filepath, String filename) {
        return TaskDao.getInstance(D.context).getByUrlPathAndName(url, filepath, filename);
    }

    public Dtask getTaskById(String id) {
        return TaskDao.getInstance(D.context).getById(id);
    }

    public void start(Dtask task) {
        try {
            D.aidl.startTask(task);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void pause(Dtask task) {
        try {
            D.aidl.pauseTask(task);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void remove(Dtask task) {
        try {
            D.aidl.removeTask(task);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void cleanAll() {
        try {
            D.aidl.removeAllTask(null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static class Builder {
        private final Dtask task = new Dtask();

        public Builder setUrl(String url) {
            task.setUrl(url);
            return this;
        }

        public Builder setCondition(TaskMode.Condition condition) {
            task.setCondition(condition.ordinal());
            return this;
        }

        public Builder setFilepath(String filepath) {
            task.setFilepath(filepath);
            return this;
        }

        public Builder setFilename(String filename) {
            task.setFilename(filename);
            return this;
        }

        public Builder setShowui(TaskMode.Action showui) {
            task.setShowui(showui == TaskMode.Action.TRUE ? 1 : 0);
            return this;
        }

        public Builder setTitle(String title) {
            task.setTitle(title);
            return this;
        }

        public Builder setAction(String action) {
            task.setAction(action);
            return this;
        }

        public Dtask build() {
            String name = task.getFilename();
            task.setId(UUID.randomUUID().toString());
            //缓存文件与目标文件同目录，下载完成后重命名
            task.setCachepath(new File(task.getFilepath(), name + ".temp").getPath());
            task.setStarttime(System.currentTimeMillis());
            task.setStatus(TaskMode.Status.WAIT.getValue());
            task.setPackagename(D.context.getPackageName());
            task.setSuffix(name.substring(name.lastIndexOf('.') + 1));
            return task;
        }
    }
}
