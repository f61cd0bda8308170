package com.fennovel.smarthome.frame.entity;

import com.fennovel.map.MyLatLng;

import java.io.Serializable;

/**
 * Serializable trip segment. Coordinates are held twice: once as strings and once as MyLatLng
 * objects. The two forms are not kept in sync here.
 */
public class Segment implements Serializable {
    public String imei;
    public String startLat;//开始纬度
    public String startLng;//开始经度
    public String endLat;//结束纬度
    public String endLng;//结束经度
    public int rapida;//急加速 次
    public int rapidd;//急减速 次
    /**
     * Addresses default to an empty string, so they can be displayed before lookup without a null
     * check.
     */
    public String endAddr = "";
    public String startAddr = "";
    public String startTime;//开始时间
    public String endTime;//结束时间
    public int  stopacc;//熄火次数 次
    public int  speeding;//超速次数 次
    /**
     * Measured in metres.
     */
    public double distance;//里程 m
    public MyLatLng startLatLng;
    public MyLatLng endLatLng;
    public double fuel;
    public String lastLat;
    public String lastLng;
    public String endFlag;
    public int runTimeSecond;
    public double avgSpeed;
    public String avgFuel;


}
