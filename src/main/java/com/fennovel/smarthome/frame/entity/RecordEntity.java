/*
 * Holds one recording entry as a plain mutable object: identity, owner and device fields, file
 * metadata such as name, size, extension, mimetype, etag and keys, and date fields kept as
 * strings. Alongside the stored data it carries list-display state: playing, played, play-next and
 * checked flags, three public icon-visibility flags and the BaseViewHolder last assigned to it.
 * Each accessor only reads or writes its field, with no checks or conversions, so a value is
 * whatever the caller last set, and equality is Object identity.
 */
package com.fennovel.smarthome.frame.entity;

import com.fennovel.smarthome.frame.base.BaseViewHolder;

public class RecordEntity {
    private String id;
    private String username;
    private String device;
    /**
     * Defaults to 0, so a record whose stype is never set reads as 0.
     */
    private int stype = 0;
    /**
     * Starts at -1, so an entity whose status was never assigned can be told apart from one
     * explicitly set to 0.
     */
    private int status = -1;
    /**
     * No unit is fixed in this class; getDuration returns the int exactly as it was set.
     */
    private int duration;
    private String timestamps;
    private String notes;
    private String downloadRUL;
    private String fname;
    /**
     * Starts as an empty string, so getAvinfo returns non-null unless setAvinfo(null) is called.
     */
    private String avinfo = "";
    private String recordType;
    private String shrinkKey;
    private String endUser;
    private String platformId;
    private String ext;
    private String mimetype;
    /**
     * An int, so values above Integer.MAX_VALUE cannot be held; the setter stores what it is given
     * unchanged.
     */
    private int fsize;
    private String etag;
    private String recordDate;
    private String creationDate;
    private String uuid;
    private String fileType;
    private String key;
    private String fileAddr;
    private String currePlay;
    /**
     * A primitive long that reads 0 when never set, unlike the String device field, which reads
     * null.
     */
    private long deviceId;
    /**
     * A new entity starts not playing.
     */
    private boolean isPlaying = false;
    /**
     * A new entity starts already marked as played, so code that needs a not-yet-played state must
     * call setHasPlayed(false) itself.
     */
    private boolean hasPlayed = true;
    /**
     * Holds the BaseViewHolder last passed to setHolder; nothing in this class clears or replaces
     * it on its own.
     */
    private BaseViewHolder holder;
    /**
     * Public and read or written directly, with no accessor; it starts as the string "0".
     */
    public String enshrine = "0";
    private String triggerType;//触发类型 1报警 0 正常录像
    /**
     * These three flags are public fields with no accessors, and all start false.
     */
    public boolean isShowCollectIcon = false;
    public boolean isShowShareIcon = false;
    public boolean isShowMoreIcon = false;
    /**
     * Starts true, so isPlayNext reports true until setPlayNext(false) is called.
     */
    private boolean playNext = true;
    private boolean isChecked = false;

    public String getCurrePlay() {
        return currePlay;
    }

    public void setCurrePlay(String currePlay) {
        this.currePlay = currePlay;
    }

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
     * Reads the same hasPlayed field as hasPlayed(), so the two getters always return the same
     * value.
     */
    public boolean isHasPlayed() {
        return hasPlayed;
    }

    public BaseViewHolder getHolder() {
        return holder;
    }

    public void setHolder(BaseViewHolder pHolder) {
        holder = pHolder;
    }

    public void setHasPlayed(boolean b) {
        hasPlayed = b;
    }

    public boolean hasPlayed() {
        return hasPlayed;
    }

    public void setPlayNext(boolean isPlayNext) {
        playNext = isPlayNext;
    }

    public boolean isPlayNext() {
        return playNext;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean pPlaying) {
        isPlaying = pPlaying;
    }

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

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }
}
