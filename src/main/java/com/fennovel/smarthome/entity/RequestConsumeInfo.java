/*
 * Serializable set of query parameters in which every field starts as an empty string rather than
 * null; toString quotes each value except type.
 */
package com.fennovel.smarthome.entity;

import java.io.Serializable;

public class RequestConsumeInfo implements Serializable {
    //手机号
    public String phone = "";
    //查询类型
    public String type = "";
    //开始时间
    public String starTime = "";
    //结束时间
    public String endTime = "";
    //消耗项目类型
    public String typeList = "";

    @Override
    public String toString() {
        return "RequestConsumeInfo{" +
                "phone='" + phone + '\'' +
                ", type=" + type +
                ", starTime='" + starTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", typeList='" + typeList + '\'' +
                '}';
    }
}
