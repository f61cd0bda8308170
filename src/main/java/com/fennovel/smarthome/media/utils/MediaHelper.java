package com.fennovel.smarthome.media.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.fennovel.smarthome.media.entity.MediaFile;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

/**
 * 媒体文件的公用操作：本地相册目录、文件类型、拷贝、删除和分享。拷贝和删除在 MediaHelperRunnable 的线程里做，
 * 结果码发给它的 Handler。
 */
public class MediaHelper {
    /** 从设备下载的视频、拷贝的照片存放的目录，参数是账号和设备 imei */
    public static final String ORIGINAL_MEDIA_PATH = Environment.getExternalStorageDirectory().getPath() + "/smarthome/media/%s/%s/video";
    public static final String ORIGINAL_MEDIA_PHOTO_PATH = Environment.getExternalStorageDirectory().getPath() + "/smarthome/media/%s/%s/photo";
    /** 保存时目标文件已存在就覆盖 */
    public static FileUtils.OnReplaceListener mOnReplaceListener = () -> true;

    public static boolean isLocalMediaType(String mediaType) {
        return "media_all".equals(mediaType);
    }

    public static boolean isPhotoFile(Serializable file) {
        return file instanceof MediaFile ? ((MediaFile) file).type == 0 : typeOf(((File) file).getName()) == 0;
    }

    /** By extension: 0 photo, 1 video, -1 anything else. */
    static int typeOf(String name) {
        String lower = name.toLowerCase(Locale.US);
        return lower.matches(".*\\.(jpe?g|png)") ? 0 : lower.matches(".*\\.(mp4|3gp|mov|avi)") ? 1 : -1;
    }

    /** 56 deleted, 153 not. */
    public static void deleteSingleLocalFile(MediaHelperRunnable runnable, File file) {
        runnable.start(() -> file.delete() ? 56 : 153);
    }

    /** Copies a cached device photo into the photo album folder: 50 copied (state 5), 54 not. */
    public static void copyFile(MediaHelperRunnable runnable, MediaFile file) {
        runnable.start(() -> {
            String dest = MediaHelperHandle.MEDIA_PHOTO_PATH + File.separator + file.name;
            if (!FileUtils.copyFile(file.path, dest, mOnReplaceListener)) {
                return 54;
            }
            file.path = dest;
            file.state = 5;
            return 50;
        });
    }

    /** 4353 copied, 4352 not. */
    public static void customCopyFile(MediaHelperRunnable runnable, String srcPath, String destPath) {
        runnable.start(() -> FileUtils.copyFile(srcPath, destPath, mOnReplaceListener) ? 4353 : 4352);
    }

    /** Offers a local File, or a device file's local copy, to other apps through the system share sheet. */
    public static void shareMediaFile(Context context, Serializable media) {
        File file = media instanceof MediaFile ? new File(((MediaFile) media).path) : (File) media;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(isPhotoFile(media) ? "image/*" : "video/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }
}
