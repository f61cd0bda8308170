package com.fennovel.smarthome.frame.utils;

import android.content.Context;

import com.fennovel.smarthome.frame.common.FileUtil;

import java.io.File;

/**
 * 广告列表 (ADListBean) 存在应用的文件目录里, serialised, for the home screen to read.
 */
public class FileSaveUtil {

    private static String getPath(Context context) {
        return new File(context.getFilesDir(), "ADListBean").getPath();
    }

    public static boolean saveObject(Context context, Object object) {
        return FileUtil.saveObjectToFile(getPath(context), object);
    }

    /**
     * @return 保存的对象, null when nothing was saved
     */
    public static Object getObject(Context context) {
        return FileUtil.getObjectToFile(getPath(context));
    }
}
