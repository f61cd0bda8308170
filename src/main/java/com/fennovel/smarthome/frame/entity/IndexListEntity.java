/*
 * Bundles a system message, a list of DevicesEntity, a pay voucher, alarms and a projectCode that
 * this class offers a getter for but no setter. getAllDeviceType reduces the device list to one
 * comma-joined string of the devices' mcType values.
 */
package com.fennovel.smarthome.frame.entity;

import android.text.TextUtils;

import java.util.List;

public class IndexListEntity {
    private SystemMessageEntity systemMsg;
    private List<DevicesEntity> devices;
    private PayVoucherEntity payVoucher;
    private AlarmsEntity alarms;
    private String projectCode;

    public SystemMessageEntity getSystemMsg() {
        return systemMsg;
    }

    public void setSystemMsg(SystemMessageEntity systemMsg) {
        this.systemMsg = systemMsg;
    }

    public PayVoucherEntity getPayVoucher() {
        return payVoucher;
    }

    public void setPayVoucher(PayVoucherEntity payVoucher) {
        this.payVoucher = payVoucher;
    }

    public AlarmsEntity getAlarms() {
        return alarms;
    }

    public void setAlarms(AlarmsEntity alarms) {
        this.alarms = alarms;
    }

    public List<DevicesEntity> getDevices() {
        return devices;
    }

    public void setDevices(List<DevicesEntity> devices) {
        this.devices = devices;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public String getAllDeviceType(){
        StringBuilder deviceTypeString = new StringBuilder();

        // Iterates devices directly, so a null list throws NullPointerException. Null entries and
        // null or empty mcType values are skipped, and duplicates are kept, e.g. A, A, B gives
        // "A,A,B".
        for (DevicesEntity entity: devices) {
            if (null != entity) {
                String deviceType = entity.getMcType();
                if (!TextUtils.isEmpty(deviceType))  deviceTypeString.append(deviceType).append(",");
            }
        }

        // Every appended type is followed by a comma, so this drops the trailing one: types A and
        // B build "A,B," and return "A,B". With nothing appended the length is 0 and "" is
        // returned.
        if (deviceTypeString.length() > 1) {
            deviceTypeString.deleteCharAt(deviceTypeString.lastIndexOf(","));
        }
        return deviceTypeString.toString();
    }


}
