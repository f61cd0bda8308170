package com.fennovel.smarthome.frame.entity;

/**
 * The user's remaining phone-call and SMS alarm counts, as text.
 */
public class AlarmNoEntity {
    private String callNumber;
    private String smsNumber;

    public String getCallNumber() {
        return callNumber;
    }

    public String getSmsNumber() {
        return smsNumber;
    }
}
