package com.fennovel.smarthome.frame.entity;

import java.util.List;

/**
 * One phone/SMS alarm setup. The flags (enabledFlag, callStatus, smsStatus) are "true"/"false"
 * text; alarmTypes and imeis are comma-separated.
 */
public class PhoMsgAlaEntity {
    private String vsAlarmId;
    private String alarmTypes;
    private String receiveNumber1;
    private String receiveNumber2;
    private String callStatus;
    private String smsStatus;
    private String enabledFlag;
    private String imeis;
    private List<AlarmList> alarmList;
    private List<DeviceList> deviceList;

    public String getVsAlarmId() {
        return vsAlarmId;
    }

    public String getAlarmTypes() {
        return alarmTypes;
    }

    public String getReceiveNumber1() {
        return receiveNumber1;
    }

    public String getReceiveNumber2() {
        return receiveNumber2;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public String getSmsStatus() {
        return smsStatus;
    }

    public String getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(String enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public String getImeis() {
        return imeis;
    }

    public List<AlarmList> getAlarmList() {
        return alarmList;
    }

    public List<DeviceList> getDeviceList() {
        return deviceList;
    }

    public static class AlarmList {
        private String alarmName;

        public String getAlarmName() {
            return alarmName;
        }
    }

    public static class DeviceList {
        private String deviceName;

        public String getDeviceName() {
            return deviceName;
        }
    }
}
