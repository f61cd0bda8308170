/*
 * Public, writable string fields for one item; shutDownStatus and status start as "NORMAL", and
 * the rest stay null until assigned.
 */
package com.fennovel.smarthome.frame.entity;

import java.io.Serializable;

public class OrganizeDetail implements Serializable {

    public String imei;
    public String mcType;
    public String id;
    public String userId;
    public String shutDownStatus="NORMAL";
    public String status="NORMAL";
    public String vehicleIcon;
    public String deviceName;
    public String appFlag;

}
