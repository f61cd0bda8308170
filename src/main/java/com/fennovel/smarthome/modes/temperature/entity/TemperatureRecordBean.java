package com.fennovel.smarthome.modes.temperature.entity;

/**
 * One temperature record row; every value is shown as the server sends it.
 */
public class TemperatureRecordBean {
    private String temperature;
    private String batteryPowerVal;
    private String createTime;
    private String address;

    public String getTemperature() {
        return temperature;
    }

    public String getBatteryPowerVal() {
        return batteryPowerVal;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAddress() {
        return address;
    }
}
