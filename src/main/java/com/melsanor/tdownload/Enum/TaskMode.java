package com.melsanor.tdownload.Enum;

/**
 * 下载任务的状态、条件和界面选项
 */
public class TaskMode {
    /**
     * 0等待(可续传) 1下载中 2完成 3失败(可续传)
     */
    public enum Status {
        WAIT, DOWNLOADING, FINISH, FAILE;

        public int getValue() {
            return ordinal();
        }
    }

    /**
     * 下载条件，ALL为任意网络(condition列默认0)
     */
    public enum Condition {
        ALL
    }

    /**
     * 是否显示界面，TRUE对应showui列的1
     */
    public enum Action {
        TRUE
    }
}
