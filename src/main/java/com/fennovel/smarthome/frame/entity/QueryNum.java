/*
 * Three public string fields, each null until assigned.
 */
package com.fennovel.smarthome.frame.entity;

public class QueryNum {

    public String sos;
    public String imei;
    public String fn;
}
