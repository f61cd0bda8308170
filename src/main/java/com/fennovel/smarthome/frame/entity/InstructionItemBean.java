package com.fennovel.smarthome.frame.entity;

/**
 * One standby instruction sent to a recording pen. status: 0 failed, 1 sending, 2 succeeded.
 */
public class InstructionItemBean {
    private String instruct;
    private String create_time;
    private int status;

    public String getInstruct() {
        return instruct;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getStatus() {
        return status;
    }
}
