/*
 * Holds a process-wide flag that DownloadCompleteReceiver reads to choose between broadcasting the
 * result and installing directly.
 */
package com.fennovel.version.update;

public class Global {
    public static boolean isAutoUpdate = false; //是否在自动检测中

}
