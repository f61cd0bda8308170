/*
 * Serializable record of one alarm event from a device: its id, IMEI, device name, alarm code and
 * name, position, time and address. Every field is a String with a plain getter and setter, and
 * the empty constructor leaves them all null.
 */
package com.fennovel.smarthome.frame.entity;

import java.io.Serializable;

public class AttendanceEntity implements Serializable{
    private String id;
    private String imei;//设备imei号
    private String deviceName;
    private String alarmType;//报警码
    private String alarmName;
    /**
     * Latitude and longitude are stored as text, and nothing here parses or checks them. Callers
     * must convert them and handle null or malformed values themselves.
     */
    private String lat;
    private String lng;
    /**
     * The alarm time is also kept as an unparsed string.
     */
    private String alarmTime;
    private String addr;

    public AttendanceEntity() {
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String pAddr) {
        addr = pAddr;
    }

    public String getId() {
        return id;
    }

    public void setId(String pId) {
        id = pId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String pImei) {
        imei = pImei;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String pDeviceName) {
        deviceName = pDeviceName;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String pAlarmType) {
        alarmType = pAlarmType;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String pAlarmName) {
        alarmName = pAlarmName;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String pLat) {
        lat = pLat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String pLng) {
        lng = pLng;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String pAlarmTime) {
        alarmTime = pAlarmTime;
    }
}
