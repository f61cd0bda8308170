package com.fennovel.smarthome.media.utils;

import com.fennovel.smarthome.media.entity.MediaFile;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

/**
 * 媒体文件按拍摄时间排序，新的在前。文件名就是拍摄时间：yyyy_MM_dd_HH_mm_ss.扩展名。
 */
public class FileComparator implements Comparator<Serializable> {

    @Override
    public int compare(Serializable a, Serializable b) {
        return nameOf(b).compareTo(nameOf(a));
    }

    static String nameOf(Serializable file) {
        return file instanceof File ? ((File) file).getName() : ((MediaFile) file).name;
    }

    /** "2018_05_01_10_20_30.mp4" gives "10:20"; a name of another form gives "". */
    public static String generateFileTimeOnlyHours(Serializable file) {
        String[] parts = nameOf(file).split("[_.]");
        return parts.length > 4 ? parts[3] + ":" + parts[4] : "";
    }

    /** "2018_05_01_10_20_30.mp4" gives "2018-05-01"; a name of another form gives "". */
    static String generateFileDay(Serializable file) {
        String[] parts = nameOf(file).split("[_.]");
        return parts.length > 4 ? parts[0] + "-" + parts[1] + "-" + parts[2] : "";
    }
}
