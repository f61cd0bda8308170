package com.fennovel.smarthome.frame.entity;

import java.io.Serializable;

/**
 * One ad. Serializable, as ADListBean is. Times are epoch milliseconds; adType 2 and 3 have a file
 * at url to download.
 */
public class ADbean implements Serializable {
    private int position;
    private int adType;
    private String url;
    private String pics;
    private String clickUrl;
    private String content;
    private long startTime;
    private long endTime;

    public int getPosition() {
        return position;
    }

    public int getAdType() {
        return adType;
    }

    public String getUrl() {
        return url;
    }

    public String getPics() {
        return pics;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getContent() {
        return content;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
