/*
 * Holds four public strings: imei starts null, and the others default to "on", "in" and "5".
 */
package com.fennovel.smarthome.frame.entity;

public class SosVoiceConfigEntity {
    public String imei;
    public String onOff = "on";//监听开关
    public String direction = "in";//通信模式
    public String recordTime = "5";//监听时长
}
