/*
 * Groups a list of UserFileEntity under one fileDate with a separate count and a public selection
 * flag that starts false. count is stored on its own and never computed from deviceFile, so the
 * two can disagree unless the caller keeps them in step.
 */
package com.fennovel.smarthome.frame.entity;

import java.util.List;

public class PhotoVieoData {

    private String fileDate;
    private int count;
    private List<UserFileEntity> deviceFile;
    public boolean isAllSelected = false;

    public String getFileDate() {
        return fileDate;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }


    public List<UserFileEntity> getDeviceFile() {
        return deviceFile;
    }

    public void setDeviceFile(List<UserFileEntity> deviceFile) {
        this.deviceFile = deviceFile;
    }
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
