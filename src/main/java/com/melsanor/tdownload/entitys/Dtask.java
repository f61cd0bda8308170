package com.melsanor.tdownload.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载任务，字段与task表的列一一对应
 */
public class Dtask implements Parcelable {
    private String id;
    private int condition;
    private int roaming;
    private String filepath;
    private String filename;
    private long starttime;
    private long endtime;
    private String title;
    private int showui;
    private int status;
    private long progress;
    private String cachepath;
    private int supportcontinu;
    private String url;
    private String packagename;
    private long totalsize;
    private long downloadsize;
    private String suffix;
    private String action;

    public Dtask() {
    }

    protected Dtask(Parcel in) {
        id = in.readString();
        condition = in.readInt();
        roaming = in.readInt();
        filepath = in.readString();
        filename = in.readString();
        starttime = in.readLong();
        endtime = in.readLong();
        title = in.readString();
        showui = in.readInt();
        status = in.readInt();
        progress = in.readLong();
        cachepath = in.readString();
        supportcontinu = in.readInt();
        url = in.readString();
        packagename = in.readString();
        totalsize = in.readLong();
        downloadsize = in.readLong();
        suffix = in.readString();
        action = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(condition);
        dest.writeInt(roaming);
        dest.writeString(filepath);
        dest.writeString(filename);
        dest.writeLong(starttime);
        dest.writeLong(endtime);
        dest.writeString(title);
        dest.writeInt(showui);
        dest.writeInt(status);
        dest.writeLong(progress);
        dest.writeString(cachepath);
        dest.writeInt(supportcontinu);
        dest.writeString(url);
        dest.writeString(packagename);
        dest.writeLong(totalsize);
        dest.writeLong(downloadsize);
        dest.writeString(suffix);
        dest.writeString(action);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Dtask> CREATOR = new Creator<Dtask>() {
        @Override
        public Dtask createFromParcel(Parcel in) {
            return new Dtask(in);
        }

        @Override
        public Dtask[] newArray(int size) {
            return new Dtask[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public int getRoaming() {
        return roaming;
    }

    public void setRoaming(int roaming) {
        this.roaming = roaming;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getShowui() {
        return showui;
    }

    public void setShowui(int showui) {
        this.showui = showui;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getCachepath() {
        return cachepath;
    }

    public void setCachepath(String cachepath) {
        this.cachepath = cachepath;
    }

    public int getSupportcontinu() {
        return supportcontinu;
    }

    public void setSupportcontinu(int supportcontinu) {
        this.supportcontinu = supportcontinu;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public long getTotalsize() {
        return totalsize;
    }

    public void setTotalsize(long totalsize) {
        this.totalsize = totalsize;
    }

    public long getDownloadsize() {
        return downloadsize;
    }

    public void setDownloadsize(long downloadsize) {
        this.downloadsize = downloadsize;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
