package com.fennovel.smarthome.frame.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennovel.smarthome.frame.views.DownloadProgressView;
import com.melsanor.tdownload.entitys.Dtask;

/**
 * One photo or video file of a device. fileType is "PIC" or "VIDEO"; triggerType is "MANUAL",
 * "SHAKE", "PHONIC" or "ACTIVE". Files are ordered and matched by key, so a TreeSet of marks
 * still finds a file after the list has been reloaded. task and proView are set by the screens,
 * not by Gson, and are not parcelled: the detail screen looks the task up again.
 */
public class UserFileEntity implements Parcelable, Comparable<UserFileEntity> {
    private String key;
    private String fname;
    private String fileType;
    private String shrinkKey;
    private String triggerType;
    private String deviceId;
    private String recordDate;
    private String fileAddr;
    private transient Dtask task;
    public transient DownloadProgressView proView;

    public UserFileEntity() {
    }

    protected UserFileEntity(Parcel in) {
        key = in.readString();
        fname = in.readString();
        fileType = in.readString();
        shrinkKey = in.readString();
        triggerType = in.readString();
        deviceId = in.readString();
        recordDate = in.readString();
        fileAddr = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(fname);
        dest.writeString(fileType);
        dest.writeString(shrinkKey);
        dest.writeString(triggerType);
        dest.writeString(deviceId);
        dest.writeString(recordDate);
        dest.writeString(fileAddr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserFileEntity> CREATOR = new Creator<UserFileEntity>() {
        @Override
        public UserFileEntity createFromParcel(Parcel in) {
            return new UserFileEntity(in);
        }

        @Override
        public UserFileEntity[] newArray(int size) {
            return new UserFileEntity[size];
        }
    };

    @Override
    public int compareTo(UserFileEntity o) {
        return key.compareTo(o.key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserFileEntity && key.equals(((UserFileEntity) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    public String getKey() {
        return key;
    }

    public String getFname() {
        return fname;
    }

    public String getFileType() {
        return fileType;
    }

    public String getShrinkKey() {
        return shrinkKey;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getFileAddr() {
        return fileAddr;
    }

    public Dtask getTask() {
        return task;
    }

    public void setTask(Dtask task) {
        this.task = task;
    }
}
