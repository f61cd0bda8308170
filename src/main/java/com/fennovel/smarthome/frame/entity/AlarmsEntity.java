package com.fennovel.smarthome.frame.entity;

import java.io.Serializable;

/**
 * One device alarm. alarmTag says which pushes went out ("0" none, "1" phone, "2" SMS, "1,2"
 * both) and emphasis is "1" for a key alarm. select and deleteMode are list state, not server data.
 * Serializable: the detail screen gets it whole, with its position (lat, lng, addr).
 */
public class AlarmsEntity implements Serializable {
    private String id;
    private String lat;
    private String lng;
    private String addr;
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

    public String getId() {
        return id;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getAddr() {
        return addr;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }
}
