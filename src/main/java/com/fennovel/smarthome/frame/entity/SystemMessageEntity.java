package com.fennovel.smarthome.frame.entity;

/**
 * One system message; markNum is the server's message count, used for the unread badge.
 */
public class SystemMessageEntity {
    private String createTime;
    private int markNum;
    private String content;
    private String title;
    private String iconUrl;

    public String getCreateTime() {
        return createTime;
    }

    public int getMarkNum() {
        return markNum;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
