package com.fennovel.smarthome.frame.entity;

/**
 * A device offered for a phone/SMS alarm: imei and name from the device list, checked is the
 * user's pick.
 */
public class PhoMsgAddDeviceEntity {
    private String imei;
    private String deviceName;
    private boolean checked;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
