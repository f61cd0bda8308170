/*
 * Describes one recorded media file for a device, together with the list-row state used while
 * showing and playing it. Server fields such as ids, file address, size, type and dates are plain
 * get/set pairs. Flags for checked, playing, played and play-next, plus a BaseViewHolder
 * reference, are held on the same object. These flags are only stored here; the code that uses
 * this object must set and clear them itself.
 */
package com.fennovel.smarthome.frame.entity;

import com.fennovel.smarthome.frame.base.BaseViewHolder;

public class AudioEntity {
    private String id;
    private String username;
    private String device;
    /**
     * stype starts at 0 and status at -1, and both keep these values until their setters are
     * called.
     */
    private int stype = 0;
    private String recordType;
    private int status = -1;
    private int duration;
    private String timestamps;
    private String notes;
    private String downloadRUL;
    private String fname;
    /**
     * avinfo starts as an empty string rather than null, so reading it before any setter call
     * never yields null.
     */
    private String avinfo = "";
    private String creationDate;
    private long deviceId;
    private String endUser;
    private String etag;
    private String ext;
    private String fileAddr;
    private String fileType;
    private int fsize;
    private String mimetype;
    private String platformId;
    private String recordDate;
    private String shrinkKey;
    private String key;
    private String uuid;
    private String triggerType;
    /**
     * enshrine is a public string that starts at "0". The three icon flags below are public
     * fields, all false by default, read and written directly with no accessors.
     */
    public String enshrine = "0";
    public boolean isShowCollectIcon = false;
    public boolean isShowShareIcon = false;
    public boolean isShowMoreIcon = false;

    public String getCurrePlay() {
        return currePlay;
    }

    public void setCurrePlay(String currePlay) {
        this.currePlay = currePlay;
    }

    /**
     * Declared after its accessors, with no default, so it stays null until setCurrePlay is
     * called.
     */
    private String currePlay;

    public String getFileAddr() {
        return fileAddr;
    }

    public void setFileAddr(String fileAddr) {
        this.fileAddr = fileAddr;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String pKey) {
        key = pKey;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean pChecked) {
        isChecked = pChecked;
    }

    /**
     * Defaults to false, so a new entry starts unchecked.
     */
    private boolean isChecked = false;

    public boolean isHasPlayed() {
        return hasPlayed;
    }

    /**
     * Keeps a BaseViewHolder reference on the data object. It is null until setHolder is called,
     * and nothing in this class clears it.
     */
    public BaseViewHolder getHolder() {
        return holder;
    }

    public void setHolder(BaseViewHolder pHolder) {
        holder = pHolder;
    }

    private BaseViewHolder holder;

    public void setHasPlayed(boolean b) {
        hasPlayed = b;
    }

    /**
     * hasPlayed and isHasPlayed both return the same field, which starts as true.
     */
    public boolean hasPlayed() {
        return hasPlayed;
    }

    private boolean hasPlayed = true;

    public void setPlayNext(boolean isPlayNext) {
        playNext = isPlayNext;
    }

    public boolean isPlayNext() {
        return playNext;
    }

    /**
     * playNext starts as true and isPlaying, below, starts as false.
     */
    private boolean playNext = true;

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean pPlaying) {
        isPlaying = pPlaying;
    }

    private boolean isPlaying = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTimestamps() {
        return timestamps;
    }

    public void setTimestamps(String timestamps) {
        this.timestamps = timestamps;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDownloadRUL() {
        return downloadRUL;
    }

    public void setDownloadRUL(String downloadRUL) {
        this.downloadRUL = downloadRUL;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getAvinfo() {
        return avinfo;
    }

    public void setAvinfo(String avinfo) {
        this.avinfo = avinfo;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String pCreationDate) {
        creationDate = pCreationDate;
    }

    /**
     * deviceId is a long, separate from the string device field, and defaults to 0.
     */
    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long pDeviceId) {
        deviceId = pDeviceId;
    }

    public String getEndUser() {
        return endUser;
    }

    public void setEndUser(String pEndUser) {
        endUser = pEndUser;
    }


    public String getEtag() {
        return etag;
    }

    public void setEtag(String pEtag) {
        etag = pEtag;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String pExt) {
        ext = pExt;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String pFileType) {
        fileType = pFileType;
    }


    /**
     * fsize is an int, so values above Integer.MAX_VALUE (2147483647) cannot be held.
     */
    public int getFsize() {
        return fsize;
    }

    public void setFsize(int pFsize) {
        fsize = pFsize;
    }

    public String getMimetype() {
        return mimetype;
    }

    public void setMimetype(String pMimetype) {
        mimetype = pMimetype;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String pPlatformId) {
        platformId = pPlatformId;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String pRecordDate) {
        recordDate = pRecordDate;
    }

    public String getShrinkKey() {
        return shrinkKey;
    }

    public void setShrinkKey(String pShrinkKey) {
        shrinkKey = pShrinkKey;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String pUuid) {
        uuid = pUuid;
    }

    /**
     * triggerType has no default and reads null until set.
     */
    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }
}
