package com.fennovel.smarthome.media.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 文件操作
 */
public class FileUtils {

    /** Asked when the target of a copy already exists: true replaces it. */
    public interface OnReplaceListener {
        boolean onReplace();
    }

    public static boolean isFileExists(String filePath) {
        return new File(filePath).exists();
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /** True when the file is gone afterwards. */
    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.delete());
    }

    public static String getFileNameNoExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    /**
     * Copies a file, making the target's folder. A target that exists and is not to be replaced
     * counts as copied.
     */
    public static boolean copyFile(String srcPath, String destPath, OnReplaceListener listener) {
        File dest = new File(destPath);
        if (dest.exists() && !(listener != null && listener.onReplace() && dest.delete())) {
            return true;
        }
        try {
            return FileIOUtils.writeFileFromIS(dest, new FileInputStream(srcPath));
        } catch (FileNotFoundException e) {
            return false;
        }
    }
}
