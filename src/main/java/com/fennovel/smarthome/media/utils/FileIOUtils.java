package com.fennovel.smarthome.media.utils;

import com.fennovel.smarthome.frame.utils.CloseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 文件读写
 */
public class FileIOUtils {

    /** The whole file read through a FileChannel, or null when it can't be read. */
    public static byte[] readFile2BytesByChannel(String filePath) {
        FileChannel channel = null;
        try {
            channel = new RandomAccessFile(filePath, "r").getChannel();
            ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
            while (buffer.hasRemaining() && channel.read(buffer) > 0) ;
            return buffer.array();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            CloseUtils.closeIO(channel);
        }
    }

    /** Writes the stream into the file (its folder made, an old file replaced) and closes both. */
    static boolean writeFileFromIS(File file, InputStream is) {
        OutputStream os = null;
        try {
            file.getParentFile().mkdirs();
            os = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = is.read(buffer)) != -1; ) {
                os.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            CloseUtils.closeIO(is, os);
        }
    }
}
