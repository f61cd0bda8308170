/*
 * Holds eight independent string values, each with a plain getter and setter pair; none has a
 * default, so every one reads null until set, and nothing is parsed or validated.
 */
package com.fennovel.smarthome.frame.entity;

import java.io.Serializable;

public class DirectiveStatus implements Serializable {

    private String findCarShow;
    private String fortifyStatus;
    private String mcUseScrope;
    private String oilEleShow;
    private String oilEleStatus;
    /**
     * powerValue is kept as text like the other fields, so any numeric use needs parsing and a
     * null check by the reader.
     */
    private String powerValue;
    private String setFortifyShow;
    private String cancelFortifyShow;


    public String getFindCarShow() {
        return findCarShow;
    }

    public void setFindCarShow(String findCarShow) {
        this.findCarShow = findCarShow;
    }

    public String getSetFortifyShow() {
        return setFortifyShow;
    }

    public void setSetFortifyShow(String setFortifyShow) {
        this.setFortifyShow = setFortifyShow;
    }

    public String getCancelFortifyShow() {
        return cancelFortifyShow;
    }

    public void setCancelFortifyShow(String cancelFortifyShow) {
        this.cancelFortifyShow = cancelFortifyShow;
    }

    public String getOilEleShow() {
        return oilEleShow;
    }

    public void setOilEleShow(String oilEleShow) {
        this.oilEleShow = oilEleShow;
    }

    public String getMcUseScrope() {
        return mcUseScrope;
    }

    public void setMcUseScrope(String mcUseScrope) {
        this.mcUseScrope = mcUseScrope;
    }

    public String getOilEleStatus() {
        return oilEleStatus;
    }

    public void setOilEleStatus(String oilEleStatus) {
        this.oilEleStatus = oilEleStatus;
    }

    public String getFortifyStatus() {
        return fortifyStatus;
    }

    public void setFortifyStatus(String fortifyStatus) {
        this.fortifyStatus = fortifyStatus;
    }

    public String getPowerValue() {
        return powerValue;
    }

    public void setPowerValue(String powerValue) {
        this.powerValue = powerValue;
    }
}
