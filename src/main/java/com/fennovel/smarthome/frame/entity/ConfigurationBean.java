package com.fennovel.smarthome.frame.entity;

import java.io.Serializable;

/**
 * One function entry of a device's configuration list. Serializable because it travels inside
 * DevicesEntity.
 */
public class ConfigurationBean implements Serializable {

    private String functionName;

    public String getFunctionName() {
        return functionName;
    }
}
