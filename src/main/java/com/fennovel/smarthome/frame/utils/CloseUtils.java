package com.fennovel.smarthome.frame.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 关闭IO: closes each stream that is not null, going on past failures.
 */
public class CloseUtils {

    public static void closeIO(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
