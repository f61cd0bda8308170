/*
 * Wraps a Baidu Maps offline search record with a load status and an expanded flag, and formats
 * the record's size in megabytes.
 */
package com.fennovel.smarthome.frame.entity;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;

import java.text.DecimalFormat;

public class CityEntity {

    private MKOLSearchRecord record;
    private int loadStatus;
    private boolean isExpand;

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public CityEntity(MKOLSearchRecord record, int loadStatus) {
        this.record = record;
        this.loadStatus = loadStatus;
    }

    public MKOLSearchRecord getRecord() {
        return record;
    }

    public void setRecord(MKOLSearchRecord record) {
        this.record = record;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    /**
     * Divides record.size by 1024*1024 as a float, takes the absolute value, formats it to one
     * decimal with the pattern "0.0" and appends M. For example, 5767168 gives 5.5M. A null record
     * throws NullPointerException here.
     */
    public String getSize() {
        DecimalFormat df = new DecimalFormat("0.0");//格式化小数，不足的补0
        String num = df.format(Math.abs(record.size / (float) (1024 * 1024)));//返回的是byte 换算为m
        return num + "M";
    }
}
