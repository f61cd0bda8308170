package com.fennovel.smarthome.frame.entity;

/**
 * An alarm type that a phone/SMS alarm can cover. alarmGroupCode "1" is a common alarm, "0" another
 * one. checkAble is the user's pick, not server data.
 */
public class PhoMsgAlaTypeEntity {
    private String alarmType;
    private String alarmName;
    private String alarmGroupCode;
    private boolean checkAble;

    public String getAlarmType() {
        return alarmType;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public String getAlarmGroupCode() {
        return alarmGroupCode;
    }

    public boolean isCheckAble() {
        return checkAble;
    }

    public void setCheckAble(boolean checkAble) {
        this.checkAble = checkAble;
    }
}
