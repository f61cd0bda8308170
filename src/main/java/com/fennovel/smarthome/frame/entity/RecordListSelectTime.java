/*
 * Holds one day entry: a day string plus three booleans for checked, has-data and
 * outside-current-month, which all start false; the accessors only read and write them.
 */
package com.fennovel.smarthome.frame.entity;

public class RecordListSelectTime {
    /**
     * Stored exactly as given; no date parsing or range check is done here.
     */
    private String day;
    private boolean isCurrentCheck = false;
    private boolean hasData = false;
    private boolean unCurrentMonth = false;

    public boolean isUnCurrentMonth() {
        return unCurrentMonth;
    }

    public void setUnCurrentMonth(boolean unCurrentMonth) {
        this.unCurrentMonth = unCurrentMonth;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isCurrentCheck() {
        return isCurrentCheck;
    }

    public void setCurrentCheck(boolean currentCheck) {
        isCurrentCheck = currentCheck;
    }

    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }
}
