/*
 * Pairs a time string with a flag that records whether it is selected.
 */
package com.fennovel.smarthome.bean;

public class Timebean {
    public String time;
    public boolean isSelected;

    public Timebean(String time, boolean isSelected) {
        this.time = time;
        this.isSelected = isSelected;
    }

}
