/*
 * Plain public-field holder pairing a device IMEI and name with a file time string.
 */
package com.fennovel.smarthome.frame.entity;

public class CollectDetial {

    public String imei;
    public String fileTime;
    public String deviceName;

}
