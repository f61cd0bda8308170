/*
 * Pairs two strings, recordTimeName and recordTimeIns, with plain getters, setters and two
 * constructors.
 */
package com.fennovel.smarthome.frame.entity;

public class RecordTimeBean {
    private String recordTimeName;
    private String recordTimeIns;

    public String getRecordTimeName() {
        return recordTimeName;
    }

    public void setRecordTimeName(String recordTimeName) {
        this.recordTimeName = recordTimeName;
    }

    public String getRecordTimeIns() {
        return recordTimeIns;
    }

    public void setRecordTimeIns(String recordTimeIns) {
        this.recordTimeIns = recordTimeIns;
    }

    public RecordTimeBean() {
    }

    /**
     * Takes the ins value first and the name second, the reverse of the field order, so arguments
     * must be passed as (ins, name).
     */
    public RecordTimeBean(String pRecordTimeIns, String pRecordTimeName) {
        recordTimeName = pRecordTimeName;
        recordTimeIns = pRecordTimeIns;
    }

}
