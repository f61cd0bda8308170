/*
 * Plain public-field holder for one alarm type, its name and whether it is selected.
 */
package com.fennovel.smarthome.frame.entity;

public class AlarmTypeEntity {
    public String alarmType;
    public boolean alarmSelected;//是否选中，ture选中
    public String alarmName;
}
