/*
 * Holds one SIM card's record: group, iccid, SIM number and type, msisdn, state, card type, used
 * and remaining flow, and several times kept as strings. Seven fields, terminalstatus, bootTime,
 * actcTime, stopTime, deliTime, decMark and unit, are typed Object, so whatever is stored there
 * comes back with no static type. The accessors only read and write fields; nothing is validated,
 * parsed or defaulted, so an unset field is null.
 */
package com.fennovel.smarthome.frame.entity;

public class SIMCardInfo {

    private String groupNo;
    private String iccid;
    private String simNo;
    private String simType;
    private String msisdn;
    private String primaryCyc;
    private String state;
    /**
     * These times are kept as strings in whatever format the setter receives; no parsing, ordering
     * or comparison between them is done here.
     */
    private String importTime;
    private String activateTime;
    private String lactTime;
    private String dueTime;
    private String cardType;
    /**
     * Both flow amounts are strings, so any arithmetic on them needs parsing first, and a null or
     * non-numeric value must be handled by the caller.
     */
    private String useredFlow;
    private String remainderFlow;
    /**
     * Typed Object, so any value can be stored; a reader must check its type with instanceof
     * before casting.
     */
    private Object terminalstatus;
    private Object bootTime;
    private Object actcTime;
    private Object stopTime;
    private Object deliTime;
    private Object decMark;
    private Object unit;

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getSimNo() {
        return simNo;
    }

    public void setSimNo(String simNo) {
        this.simNo = simNo;
    }

    public String getPrimaryCyc() {
        return primaryCyc;
    }

    public void setPrimaryCyc(String primaryCyc) {
        this.primaryCyc = primaryCyc;
    }

    public String getSimType() {
        return simType;
    }

    public void setSimType(String simType) {
        this.simType = simType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Returns the stored Object as is; casting it to a type other than the one stored throws
     * ClassCastException.
     */
    public Object getTerminalstatus() {
        return terminalstatus;
    }

    public void setTerminalstatus(Object terminalstatus) {
        this.terminalstatus = terminalstatus;
    }

    public String getImportTime() {
        return importTime;
    }

    public void setImportTime(String importTime) {
        this.importTime = importTime;
    }

    /**
     * Like the other Object-typed time fields, it may hold any type, or null, and is not converted
     * to or from the string times above.
     */
    public Object getBootTime() {
        return bootTime;
    }

    public void setBootTime(Object bootTime) {
        this.bootTime = bootTime;
    }

    public Object getActcTime() {
        return actcTime;
    }

    public void setActcTime(Object actcTime) {
        this.actcTime = actcTime;
    }

    public String getActivateTime() {
        return activateTime;
    }

    public void setActivateTime(String activateTime) {
        this.activateTime = activateTime;
    }

    public String getLactTime() {
        return lactTime;
    }

    public void setLactTime(String lactTime) {
        this.lactTime = lactTime;
    }

    public Object getStopTime() {
        return stopTime;
    }

    public void setStopTime(Object stopTime) {
        this.stopTime = stopTime;
    }

    public Object getDeliTime() {
        return deliTime;
    }

    public void setDeliTime(Object deliTime) {
        this.deliTime = deliTime;
    }

    public String getDueTime() {
        return dueTime;
    }

    public void setDueTime(String dueTime) {
        this.dueTime = dueTime;
    }

    public Object getDecMark() {
        return decMark;
    }

    public void setDecMark(Object decMark) {
        this.decMark = decMark;
    }

    public Object getUnit() {
        return unit;
    }

    public void setUnit(Object unit) {
        this.unit = unit;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getUseredFlow() {
        return useredFlow;
    }

    public void setUseredFlow(String useredFlow) {
        this.useredFlow = useredFlow;
    }

    public String getRemainderFlow() {
        return remainderFlow;
    }

    public void setRemainderFlow(String remainderFlow) {
        this.remainderFlow = remainderFlow;
    }
}
