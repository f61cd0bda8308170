/*
 * Holds a car type choice as three strings that start empty, plus an int mType; toString prints
 * the strings but leaves out mType.
 */
package com.fennovel.smarthome.frame.entity;

public class SelectCarInfoEntity {
    public int mType;
    public String carTypeNo = "";
    public String carTypeName = "";
    public String typeName = "";

    @Override
    public String toString() {
        return "SelectCarInfoEntity{" +
                "carTypeNo='" + carTypeNo + '\'' +
                ", carTypeName='" + carTypeName + '\'' +
                ", typeName='" + typeName + '\'' +
                '}';
    }
}
