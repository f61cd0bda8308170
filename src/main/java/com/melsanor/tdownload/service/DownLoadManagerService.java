/*
 * A bound Android service that runs downloads for clients through an AIDL binder. addTask and
 * startTask store the task with TaskDao.insert, then startDownload wraps it in a DownloadTask,
 * records it in runningTasks and futures under the task id, and submits it to a thread pool. Each
 * DownloadTask resumes from its cache file with an HTTP Range request, streams the body into that
 * file, and broadcasts progress. When it finishes, it renames the cache file to the final path.
 * Pause and remove work by setting a flag that the worker checks between chunks. Every end state
 * (complete, failed, paused) updates the database, removes the id from both maps and broadcasts
 * "update_all".
 */
package com.melsanor.tdownload.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.melsanor.tdownload.Enum.TaskMode;
import com.melsanor.tdownload.IDownloadManagerAidl;
import com.melsanor.tdownload.db.dao.TaskDao;
import com.melsanor.tdownload.entitys.Dtask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 协助创建线程池，处理下载任务，更新下载状态及进度
 */

public class DownLoadManagerService extends Service {
    /**
     * Set in onCreate. The binder methods and DownloadTask read it, so they depend on the service
     * having been created.
     */
    private TaskDao taskDao = null;

    /**
     * CPU核心数量
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * 线程池的核心线程数
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    /**
     * 线程池的最大线程数库
     */
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * 线程池所使用的阻塞队列
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>(128);
    /**
     * 线程池对象
     */
    private ThreadPoolExecutor executor;

    private LinkedBlockingQueue<Dtask> pendingTasks = new LinkedBlockingQueue<>(Integer.MAX_VALUE);
    /**
     * Key is the task id. A present key blocks starting the same task twice. onComplete, onFailed
     * and onPaused remove the key, which allows a restart.
     */
    private ConcurrentHashMap<String, DownloadTask> runningTasks = new ConcurrentHashMap<>();//运行中的任务
    /**
     * Uses the same keys as runningTasks and is removed on the same three paths.
     */
    private ConcurrentHashMap<String, Future<String>> futures = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Example: with 4 cores, the pool has 5 core threads and at most 9. ThreadPoolExecutor
        // adds threads beyond the core size only when the 128-slot queue is full. Once 9 are
        // running and 128 are queued, submit throws RejectedExecutionException.
        if (executor == null) {
            executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS, WORK_QUEUE);
        }
        if (taskDao == null) {
            taskDao = TaskDao.getInstance(this);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Terran_DM", "---------onBind-------");
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.e("Terran_DM", "---------onRebind-------");
        super.onRebind(intent);
    }

    /**
     * 实现AIDL
     */
    private final IDownloadManagerAidl.Stub binder = new IDownloadManagerAidl.Stub() {
        /**
         * 客户端在绑定服务后，由服务端添加下载任务
         */
        @Override
        public void addTask(Dtask task) {
            // Downloads start here only when insert returns 1. startTask also starts on 0.
            int result = taskDao.insert(task);
            if (result == 1) {//添加成功，准备开始下载任务
                startDownload(task);
            }
        }

        /**
         * 客户端启动任务
         * 添加后自动启动
         */
        @Override
        public void startTask(Dtask task) {
            // A null task is ignored.
            if (task != null) {
                // 0 and 1 go on to startDownload. 2 broadcasts "add_task_fail". Any other value
                // stops without a broadcast.
                switch (taskDao.insert(task)) {
                    case 0:
                        Log.i("Terran_DM", "*********** addTask *************");
                        break;
                    case 2:
                        Intent addTaskFail = new Intent("add_task_fail");
                        addTaskFail.putExtra("action", task.getAction());
                        sendBroadcast(addTaskFail);
                        return;
                    case 1:
                        break;
                    default:
                        return;
                }
                //先插入数据，再判断任务是否已存在
                startDownload(task);
            }
        }

        /**
         * 暂停指定任务
         */
        @Override
        public void pauseTask(Dtask task) {
            // Only sets the flag. The worker notices after its next read and ends through
            // onPaused, which clears the maps.
            if (runningTasks.get(task.getId()) != null) {
                runningTasks.get(task.getId()).setPaused(true);
            }
        }

        /**
         * 暂停所有任务
         */
        @Override
        public void pauseAllTask(String action) {
            List<Dtask> list = taskDao.findAll();
            // Pauses every stored task that has a running entry. The action argument does not
            // filter the list.
            for (Dtask task : list) {
                if (runningTasks.get(task.getId()) != null) {
                    runningTasks.get(task.getId()).setPaused(true);
                }
            }
        }

        /**
         * 根据task删除任务
         * 该操作为用户手动移除任务，下载文件将被删除，如删除正在下载中的任务，将移除该下载缓存
         */
        @Override
        public void removeTask(Dtask task) {
            // Signals the worker to stop, but does not wait for it before the file is deleted and
            // the row removed.
            if (runningTasks.get(task.getId()) != null) {
                runningTasks.get(task.getId()).setPaused(true);
            }
            // Statuses 0, 1 and 3 delete the cache file. Status 2 deletes the finished file. Any
            // other status deletes no file, but the row is still removed.
            switch (task.getStatus()) {
                case 0:
                case 1:
                case 3:
                    //移除缓存文件
                    File cache = new File(task.getCachepath());
                    if (cache.exists()) {
                        cache.delete();
                    }
                    break;
                case 2:
                    //移除成品文件
                    File cof = new File(task.getFilepath() + File.separator + task.getFilename());
                    if (cof.exists()) {
                        cof.delete();
                    }
                    break;
            }
            taskDao.delete(task);
        }

        /**
         * 删除所有任务
         */
        @Override
        public void removeAllTask(String action) {
            List<Dtask> list = taskDao.findAll();
            for (Dtask task : list) {
                if (runningTasks.get(task.getId()) != null) {
                    runningTasks.get(task.getId()).setPaused(true);
                }
                switch (task.getStatus()) {
                    case 0:
                    case 1:
                    case 3:
                        //移除缓存文件
                        File cache = new File(task.getCachepath());
                        if (cache.exists()) {
                            cache.delete();
                        }
                        break;
                    case 2:
                        //移除成品文件
                        File cof = new File(task.getFilepath() + File.separator + task.getFilename());
                        if (cof.exists()) {
                            cof.delete();
                        }
                        break;
                }
            }
            // Rows are removed in one call after the file loop, rather than task by task as in
            // removeTask.
            taskDao.deleteAll();
        }
    };

    //下载任务
    private class DownloadTask implements Callable {
        private Dtask task;
        private File cacheFile;//缓存文件
        /**
         * Set only when a cache file already exists, so a fresh download sends no Range header.
         */
        private String rangeHeader = null;//断点续传的Range请求头
        /**
         * Written by binder threads and read by the pool thread between chunks.
         */
        private boolean paused = false;//任务是否被暂停了

        private String placeholder = "";

        @Override
        public Object call() {
            return runDownload();
        }

        /**
         * 构造函数，创建任务前在任务列表里将该任务进行更新
         */
        public DownloadTask(Dtask task) {
            // Saves the task, which startDownload has already marked DOWNLOADING, and broadcasts
            // before the task is queued.
            this.task = task;
            taskDao.update(task);
            sendUpdateAll(task.getAction());
        }

        /**
         * 暂停任务
         */
        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        /**
         * 下载线程
         * 执行完成后返回null
         */
        public String runDownload() {
            try {
                // Creates the parent folders of both the final path and the cache path. The
                // returned paths are not used.
                ensureFile(task.getFilepath() + File.separator + task.getFilename());
                ensureFile(task.getCachepath());
                cacheFile = new File(task.getCachepath());
                //将上次下载未完成的文件长度传递给服务器，则告诉服务器下载的位置
                if (cacheFile.exists()) {
                    // Resumes from the byte after the cached data. A 5000-byte cache gives
                    // "bytes=5000-", and an empty one gives "bytes=0-".
                    rangeHeader = "bytes=" + cacheFile.length() + "-";
                }
                Request request = new Request.Builder().url(task.getUrl()).build();
                if (!TextUtils.isEmpty(rangeHeader))
                    request = new Request.Builder().url(task.getUrl()).addHeader("Range", rangeHeader).build();
                // A new OkHttpClient is built for each download.
                OkHttpClient client = new OkHttpClient();
                Call call = client.newCall(request);
                downloadBody(call);
                // Reached only if downloadBody returned without throwing.
                onComplete();
            } catch (IOException e) {
                Log.e("Terran_DM", "[1111] " + e.getMessage());
                // A pause is told apart only by the message text. Any other IOException, including
                // "HTTP 404" from downloadBody, marks the task failed.
                if (e.getMessage() != null && e.getMessage().contains("pause_interrupted")) {
                    //主动暂停所抛出的异常
                    Log.e("Terran_DM", "Download task: " + task.getUrl() + " Canceled ID:" + task.getId());
                    onPaused();
                } else {
                    onFailed();
                }
            } catch (Exception e) {
                Log.e("Terran_DM", "[2222] " + e);
                onFailed();
            }
            return null;
        }

        /**
         * 下载进度
         *
         * @param downloadedSize 已下载大小
         */
        public void onProgress(long downloadedSize) {
            // Uses the total size that downloadBody stored before the read loop.
            long totalSize = task.getTotalsize();
            sendProgress(task, totalSize, downloadedSize);
        }

        /**
         * 任务完成
         */
        private void onComplete() {
            Log.i("Terran_DM", "*********Completed********");
            //更改任务状态，该任务已经完成
            task.setEndtime(System.currentTimeMillis());
            task.setStatus(TaskMode.Status.FINISH.getValue());
            // The cache file becomes the final file, at the path that removeTask treats as the
            // finished download.
            cacheFile.renameTo(new File(task.getFilepath() + File.separator + task.getFilename()));   //下载完成就对缓存文件重命名
            // The finished status is saved before the id leaves runningTasks.
            taskDao.update(task);//更新该任务的状态到任务列表中，完成
            runningTasks.remove(task.getId());//在运行任务中将已完成的任务移除
            futures.remove(task.getId());
            sendUpdateAll(task.getAction());
        }

        /**
         * 任务下载失败
         * 断网，下载出错，地址出错
         */
        private void onFailed() {
            Log.i("Terran_DM", "*********Failed********");
            //只更新本次任务的状态，不改动pendingTask队列
            task.setEndtime(System.currentTimeMillis());
            task.setStatus(TaskMode.Status.FAILE.getValue());
            taskDao.update(task);//更新该任务的状态到任务列表中
            runningTasks.remove(task.getId());//在运行任务中将该任务移除
            futures.remove(task.getId());
            sendUpdateAll(task.getAction());
        }

        /**
         * 任务被暂停
         */
        private void onPaused() {
            Log.i("Terran_DM", "*********Paused********");
            task.setEndtime(System.currentTimeMillis());
            // A paused task is saved with WAIT status. A later startTask builds a new DownloadTask
            // with paused false, and it resumes from the cache length.
            task.setStatus(TaskMode.Status.WAIT.getValue());
            taskDao.update(task);//更新该任务的状态到任务列表中
            runningTasks.remove(task.getId());//在运行任务中将该任务移除
            futures.remove(task.getId());
            sendUpdateAll(task.getAction());
        }


        /**
         * 下载具体操作，支持断点续传
         */
        private void downloadBody(Call call) throws IOException {
            Response response = call.execute();
            OutputStream os = null;
            try {
                // A non-2xx reply ends as onFailed through the IOException handler. The finally
                // block still closes the response.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                ResponseBody body = response.body();
                //区分文件信息或服务器是否支持断点下载
                if (response.header("Content-Range") != null && response.header("Content-Range").contains(Long.toString(cacheFile.length()))) {
                    os = new FileOutputStream(cacheFile, true);
                } else {
                    os = new FileOutputStream(cacheFile, false);
                }
                InputStream is = body.byteStream();
                if (TextUtils.isEmpty(rangeHeader)) {
                    task.setTotalsize(body.contentLength());
                } else {

                    // When the cache was truncated above, its length is already 0 here, so the
                    // total is just contentLength. Example of a real resume: 5000 remaining plus
                    // 5000 cached gives 10000.
                    task.setTotalsize(body.contentLength() + cacheFile.length());
                }

                byte[] buffer = new byte[1024];
                int len;
                //判断任务是否被暂停，如果没有，则进行读取，长度==-1，文件下载完毕
                while ((len = is.read(buffer)) != -1) {
                    if (paused) {
                        // 暂停时跳出
                        throw new IOException("pause_interrupted");
                    }
                    os.write(buffer, 0, len);
                    // Progress is reported after every chunk of up to 1024 bytes, using the cache
                    // file's on-disk length.
                    onProgress(cacheFile.length());
                }
                os.flush();
            } finally {
                // 释放资源
                if (os != null) {
                    os.close();
                }
                response.close();
            }
        }

        //确保父目录存在，返回绝对路径
        private String ensureFile(String name) {
            // Only the parent folder is created. The file itself is created later by
            // FileOutputStream.
            File file = new File(name);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            return file.getAbsolutePath();
        }

    }

    /**
     * sendProgress 更新进度并返回进度回调
     */
    private void sendProgress(Dtask task, long fileSize, long completeSize) {
        // Example: 5,242,880 of 10,485,760 bytes gives 50%, shown as "5.00" and "10.00" MB. A
        // fileSize of 0 makes the float division NaN or infinite, and the int cast turns that into
        // 0 or Integer.MAX_VALUE.
        task.setDownloadsize(completeSize);
        double d = 1024 * 1024;
        int progress = (int) (((float) completeSize / fileSize) * 100);
        task.setProgress(progress);
        Intent progressIntent = new Intent("update_singel");
        progressIntent.putExtra("action", task.getAction());
        progressIntent.putExtra("progress", progress);
        progressIntent.putExtra("downloadedSize", String.format("%.2f", completeSize / d));
        progressIntent.putExtra("totalSize", String.format("%.2f", fileSize / d));
        // The whole task is attached, so receivers get the new downloaded size and progress along
        // with it.
        progressIntent.putExtra("item", task);
        sendBroadcast(progressIntent);
    }

    /**
     * 创建任务并开始任务，启动线程池
     *
     * @param task 任务
     */
    private void startDownload(Dtask task) {
        // Checks runningTasks, not the database, so the same id can run again once its previous
        // run has ended.
        if (!runningTasks.containsKey(task.getId())) {//再次确认运行中的任务未存在该任务，不存在才可以执行添加任务
            task.setStatus(TaskMode.Status.DOWNLOADING.getValue());
            runningTasks.put(task.getId(), new DownloadTask(task));
            // The DownloadTask is submitted wrapped in a FutureTask. The Future kept here belongs
            // to that submission.
            Future<String> result = (Future<String>) executor.submit(new FutureTask(runningTasks.get(task.getId())));
            futures.put(task.getId(), result);//添加到当前运行任务池中
        } else {
            //已经存在
            Log.e("Terran_DM", "****** 任务已存在 ******");
            // Tells clients the task is already running, tagged with the task's action.
            Intent taskExists = new Intent("task_exists");
            taskExists.putExtra("action", task.getAction());
            sendBroadcast(taskExists);
        }
    }

    private void sendUpdateAll(String action) {
        // Carries only the action and no task data.
        Intent updateAll = new Intent("update_all");
        updateAll.putExtra("action", action);
        sendBroadcast(updateAll);
    }
}
