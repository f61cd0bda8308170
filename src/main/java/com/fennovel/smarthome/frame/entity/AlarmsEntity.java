package com.fennovel.smarthome.frame.entity;

/**
 * One device alarm. alarmTag says which pushes went out ("0" none, "1" phone, "2" SMS, "1,2"
 * both) and emphasis is "1" for a key alarm. select and deleteMode are list state, not server data.
 */
public class AlarmsEntity {
    private String alarmTime;
    private String deviceName;
    private String imei;
    private String alarmName;
    private String alarmTag;
    private String emphasis;
    private int markNum;
    private boolean select;
    private boolean deleteMode;

    public String getAlarmTime() {
        return alarmTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getImei() {
        return imei;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public String getAlarmTag() {
        return alarmTag;
    }

    public String getEmphasis() {
        return emphasis;
    }

    public int getMarkNum() {
        return markNum;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }
}
