/*
 * Public-field record of an alarm push entry holding smsAmount and voiceAmount values along with
 * device, user and alarm details.
 */
package com.fennovel.smarthome.frame.entity;

public class ConsumeEntity {

    public String smsAmount;
    public String alarmPushTime;
    public String voiceAmount;
    public String imei;
    public String alarmPushType;
    public String deviceName;
    public String userId;
    public String alarmId;
    public String alarmName;
    public String alarmType;
    /**
     * Defaults to false.
     */
    public boolean isShowTimeGroup = false;
}
