package com.fennovel.smarthome.frame.entity;

/**
 * The newest file of a recording pen. fileType is "AUDIO", "PIC" or "VIDEO"; avinfo is the audio
 * length in seconds, as text.
 */
public class RecordBean {
    private String avinfo;
    private String recordDate;
    private String fileType;
    private String fname;
    private String shrinkKey;
    private String triggerType;
    private String fileAddr;

    public String getAvinfo() {
        return avinfo;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFname() {
        return fname;
    }

    public String getShrinkKey() {
        return shrinkKey;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public String getFileAddr() {
        return fileAddr;
    }
}
