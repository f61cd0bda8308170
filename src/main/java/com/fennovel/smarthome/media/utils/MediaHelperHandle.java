package com.fennovel.smarthome.media.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fennovel.smarthome.media.adapter.OnMediaFileOperationListener;
import com.fennovel.smarthome.media.entity.MediaFile;

import org.apache.commons.net.ftp.FTPFile;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * 媒体库的数据和操作。media_all 扫描本地已下载的视频和拷贝的照片；media_photo / media_video 通过 FTP
 * 列出设备上的照片或视频：照片先自动缓存到相册目录下的 .cache，再按需拷贝进相册，视频按需下载。
 * 列表按天分组放在 itemList 里（日期标题后跟当天的文件，新的在前），结果在主线程交给监听者。
 */
public class MediaHelperHandle implements DownLoadCallBack {
    public static String MEDIA_PATH;
    public static String MEDIA_PHOTO_PATH;
    public static List<Serializable> itemList = new ArrayList<>();

    private final String mMediaType;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnMediaFileOperationListener mListener;
    private int[] mItemIndexArray = {0};

    public MediaHelperHandle(Context context, String mediaType) {
        mMediaType = mediaType;
        TasksManger.getInstance().mCallBack = this;
    }

    public void setOnMediaFileOperationListener(OnMediaFileOperationListener listener) {
        mListener = listener;
    }

    public List<Serializable> getItemList() {
        return itemList;
    }

    public int[] getItemIndexArray() {
        return mItemIndexArray;
    }

    public void prepareDownLoadWork() {
        mListener.onDownloadWorkPrepared();
        refreshItemDate();
    }

    /** Scans the local folders again, or lists the device's files over FTP. */
    public void refreshItemDate() {
        final boolean local = MediaHelper.isLocalMediaType(mMediaType);
        Runnable work = () -> {
            List<Serializable> files = null;
            try {
                files = local ? scanLocalFiles() : listDeviceFiles();
            } catch (IOException e) {
                e.printStackTrace();
            }
            final List<Serializable> result = files;
            post(() -> {
                if (result == null) {
                    mListener.onDeviceFileListGetFailed();
                    return;
                }
                setItemList(result);
                if (local) {
                    mListener.onLocalMediaFileScanSuccessful(itemList, mItemIndexArray);
                } else {
                    mListener.onDeviceFileListGetSuccessful(itemList, mItemIndexArray);
                    resetDownload();
                }
            });
        };
        if (local) {
            new Thread(work).start();
        } else {
            TasksManger.getInstance().execute(work);
        }
    }

    private List<Serializable> scanLocalFiles() {
        List<Serializable> files = new ArrayList<>();
        for (String folder : new String[]{MEDIA_PHOTO_PATH, MEDIA_PATH}) {
            File[] list = new File(folder).listFiles();
            for (int i = 0; list != null && i < list.length; i++) {
                if (MediaHelper.typeOf(list[i].getName()) != -1) {
                    files.add(list[i]);
                }
            }
        }
        return files;
    }

    /** The device's photos or videos, each with the state of its local copy. */
    private List<Serializable> listDeviceFiles() throws IOException {
        int type = "media_photo".equals(mMediaType) ? 0 : 1;
        List<Serializable> files = new ArrayList<>();
        for (FTPFile ftpFile : TasksManger.getInstance().mClient.listFiles()) {
            if (ftpFile.isFile() && MediaHelper.typeOf(ftpFile.getName()) == type) {
                MediaFile file = new MediaFile();
                file.name = ftpFile.getName();
                file.size = ftpFile.getSize();
                file.type = type;
                File album = new File(type == 0 ? MEDIA_PHOTO_PATH : MEDIA_PATH, file.name);
                File local = type == 1 || album.exists() ? album : new File(MEDIA_PHOTO_PATH + "/.cache", file.name);
                file.path = local.getPath();
                file.process = local.exists() ? local.length() : new File(file.path + ".temp").length();
                file.state = !local.exists() ? 3 : type == 1 ? 0 : local == album ? 5 : 4;
                files.add(file);
            }
        }
        return files;
    }

    private void setItemList(List<Serializable> files) {
        Collections.sort(files, new FileComparator());
        itemList.clear();
        String day = null;
        for (Serializable file : files) {
            if (!FileComparator.generateFileDay(file).equals(day)) {
                day = FileComparator.generateFileDay(file);
                itemList.add(day);
            }
            itemList.add(file);
        }
        resetIndex();
    }

    /** Drops day titles left without files and works out where each day ends. */
    private void resetIndex() {
        for (int i = itemList.size() - 1; i >= 0; i--) {
            if (itemList.get(i) instanceof String && (i == itemList.size() - 1 || itemList.get(i + 1) instanceof String)) {
                itemList.remove(i);
            }
        }
        List<Integer> ends = new ArrayList<>();
        for (int i = 1; i <= itemList.size(); i++) {
            if (i == itemList.size() || itemList.get(i) instanceof String) {
                ends.add(i);
            }
        }
        mItemIndexArray = new int[ends.size()];
        for (int i = 0; i < mItemIndexArray.length; i++) {
            mItemIndexArray[i] = ends.get(i);
        }
    }

    public void resetItemIndexArray() {
        resetIndex();
        post(() -> mListener.onUiRefreshed(mItemIndexArray, itemList));
    }

    /** Caches the device photos not yet on the phone; videos load only when asked. */
    public void resetDownload() {
        for (Serializable item : itemList) {
            if (item instanceof MediaFile && ((MediaFile) item).type == 0 && ((MediaFile) item).state == 3) {
                TasksManger.getInstance().download((MediaFile) item);
            }
        }
    }

    public void downLoadDeviceFile(MediaFile file) {
        TasksManger.getInstance().download(file);
    }

    public void copyLocalFile(MediaFile file) {
        MediaHelper.copyFile(new MediaHelperRunnable(new Handler(Looper.getMainLooper(), msg -> {
            if (mListener != null) {
                if (msg.what == 50) {
                    mListener.onLocalMediaFileCopySuccessful();
                } else {
                    mListener.onLocalMediaFileCopyFailed();
                }
            }
            return true;
        })), file);
    }

    public void deleteLocalFiles(TreeSet<Serializable> files) {
        final List<Serializable> marks = new ArrayList<>(files);
        new Thread(() -> {
            for (Serializable file : marks) {
                ((File) file).delete();
            }
            post(() -> mListener.onLocalMediaFileDeleteSuccessful());
        }).start();
    }

    /** Deletes on the device, drops what was deleted from the list, then refreshes the list. */
    public void deleteDeviceFiles(TreeSet<Serializable> files) {
        final int[] left = {files.size()};
        for (Serializable item : files) {
            TasksManger.getInstance().delete((MediaFile) item, new DeleteCallBack() {
                @Override
                public void onDeleteing(MediaFile pMediaFile) {
                }

                @Override
                public void onDeleteSuccess(MediaFile pMediaFile) {
                    done(pMediaFile, true);
                }

                @Override
                public void onDeleteFail(MediaFile pMediaFile) {
                    done(pMediaFile, false);
                }

                private void done(MediaFile file, boolean deleted) {
                    post(() -> {
                        if (deleted) {
                            itemList.remove(file);
                        }
                        if (--left[0] == 0) {
                            resetIndex();
                            mListener.onUiRefreshed(mItemIndexArray, itemList);
                        }
                    });
                }
            });
        }
    }

    /** Stops this list's downloads and lets go of the screen. */
    public void resetHandleHelper() {
        for (Serializable item : itemList) {
            if (item instanceof MediaFile) {
                TasksManger.getInstance().stop((MediaFile) item);
            }
        }
        if (TasksManger.getInstance().mCallBack == this) {
            TasksManger.getInstance().mCallBack = null;
        }
        mListener = null;
        itemList.clear();
    }

    @Override
    public void onDownLoading(MediaFile file) {
        post(() -> mListener.onProgressUpdated(itemList.indexOf(file), (int) file.process));
    }

    @Override
    public void onDownLoadSuccess(MediaFile file, boolean isNormal) {
        post(() -> mListener.onDeviceFileDownloadSuccessful(itemList.indexOf(file)));
    }

    @Override
    public void onDownLoadFail(MediaFile file) {
        post(() -> mListener.onDeviceFileDownloadFailed(itemList.indexOf(file), file));
    }

    /** Runs on the main thread while a screen listens. */
    private void post(Runnable work) {
        mHandler.post(() -> {
            if (mListener != null) {
                work.run();
            }
        });
    }
}
