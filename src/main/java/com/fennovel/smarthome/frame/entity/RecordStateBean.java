/*
 * Holds a device's reported settings and state: alarm, photo, audio and video recording settings,
 * voice-triggered capture settings, storage and work mode, battery, charging, GPS, LED and SD card
 * state, the IMEI and a status. Every value is kept as a String, including counts, periods and
 * mode codes, so callers parse and compare the text themselves, and any field never set stays
 * null. The class implements Serializable without declaring a serialVersionUID, so the runtime
 * computes one from the class shape, and adding, removing or retyping a field changes that value.
 * The accessors only read and write fields, with no checks.
 */
package com.fennovel.smarthome.frame.entity;

import java.io.Serializable;

public class RecordStateBean implements Serializable {
    private  String alarmMode;//报警方式：显示各种状态：0：位打开；1：震动打开；2声音开启；(点亮时表示该功能开启)
    private  String photoNums;//拍照张数
    private  String photoStatus;//拍照状态
    private  String photoUpPeriod;//照片上传周期
    private  String recordingState;//录音状态
    private  String recordingUpPeriod;//录音上传周期
    private  String storageMode;//存储模式，显示各种状态：0循环；1不循环；2循环录像
    private  String videoStatus;//录像开关
    private  String videoTime;//录像时长
    private  String videoUpPeriod;//录像上传周期
    private  String voicePhotoNums;//声控拍照（A版本每次开机默认3张）
    private  String voicePhotoPeriod;//声控拍照（B版本自行设置保留）
    private  String voiceSensitivity;//声控灵敏度
    private  String voiceStatus;//声控状态
    private  String voiceTriggerMode;//声控触发方式
    private  String voiceVideoPeriod;//声控拍摄（A版本每次开机默认10秒）
    private  String voiceVideoTime;//声控录像（B版本自行设置保留）
    private  String workMode;//工作模式

    /**
     * These four fields have their getters and setters near the end of the class; like the rest,
     * they are plain strings with no numeric form.
     */
    private  String electQuantity;//电池电量
    private  String gpsSignal;//gps信号时间戳（返回百分比）
    private  String chargingState;//充电状态
    private  String chargingFull;//是否充满


    private  String recordingFormat;//录音/录像格式（A版本录像为普通录像；B版本录像为循环录像）
    /**
     * Unlike every other field, it is public and has no getter or setter, so callers read and
     * write it directly.
     */
    public  String sdStatus;//sd卡状态
    private  String ledStatus;//LED指示灯状态

    private  String imei;
    /**
     * No status values are defined in this class; whatever string is set is returned unchanged.
     */
    private  String status;




    public String getLedStatus() {
        return ledStatus;
    }

    public void setLedStatus(String ledStatus) {
        this.ledStatus = ledStatus;
    }



    public String getWorkMode() {
        return workMode;
    }

    public void setWorkMode(String workMode) {
        this.workMode = workMode;
    }



    /**
     * Declared between the accessors, it is still an ordinary private field, serialized along with
     * the others.
     */
    private  String photoResolution;//拍照分辨率

    public String getPhotoResolution() {
        return photoResolution;
    }

    public void setPhotoResolution(String photoResolution) {
        this.photoResolution = photoResolution;
    }

    public String getRecordingFormat() {
        return recordingFormat;
    }

    public void setRecordingFormat(String recordingFormat) {
        this.recordingFormat = recordingFormat;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Returns the raw string; the codes listed on the field are neither checked nor mapped here,
     * so any text, or null, can come back.
     */
    public String getAlarmMode() {
        return alarmMode;
    }

    public void setAlarmMode(String alarmMode) {
        this.alarmMode = alarmMode;
    }

    public String getPhotoNums() {
        return photoNums;
    }

    public void setPhotoNums(String photoNums) {
        this.photoNums = photoNums;
    }

    public String getPhotoStatus() {
        return photoStatus;
    }

    public void setPhotoStatus(String photoStatus) {
        this.photoStatus = photoStatus;
    }

    public String getPhotoUpPeriod() {
        return photoUpPeriod;
    }

    public void setPhotoUpPeriod(String photoUpPeriod) {
        this.photoUpPeriod = photoUpPeriod;
    }

    public String getRecordingState() {
        return recordingState;
    }

    public void setRecordingState(String recordingState) {
        this.recordingState = recordingState;
    }

    public String getRecordingUpPeriod() {
        return recordingUpPeriod;
    }

    public void setRecordingUpPeriod(String recordingUpPeriod) {
        this.recordingUpPeriod = recordingUpPeriod;
    }

    /**
     * Returns the stored text as is; no check limits it to the codes listed on the field.
     */
    public String getStorageMode() {
        return storageMode;
    }

    public void setStorageMode(String storageMode) {
        this.storageMode = storageMode;
    }

    public String getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(String videoStatus) {
        this.videoStatus = videoStatus;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getVideoUpPeriod() {
        return videoUpPeriod;
    }

    public void setVideoUpPeriod(String videoUpPeriod) {
        this.videoUpPeriod = videoUpPeriod;
    }

    /**
     * Even though the value is a count, it comes back as text, so callers must parse it and handle
     * null or non-numeric input.
     */
    public String getVoicePhotoNums() {
        return voicePhotoNums;
    }

    public void setVoicePhotoNums(String voicePhotoNums) {
        this.voicePhotoNums = voicePhotoNums;
    }

    public String getVoicePhotoPeriod() {
        return voicePhotoPeriod;
    }

    public void setVoicePhotoPeriod(String voicePhotoPeriod) {
        this.voicePhotoPeriod = voicePhotoPeriod;
    }

    public String getVoiceSensitivity() {
        return voiceSensitivity;
    }

    public void setVoiceSensitivity(String voiceSensitivity) {
        this.voiceSensitivity = voiceSensitivity;
    }

    public String getVoiceStatus() {
        return voiceStatus;
    }

    public void setVoiceStatus(String voiceStatus) {
        this.voiceStatus = voiceStatus;
    }

    public String getVoiceTriggerMode() {
        return voiceTriggerMode;
    }

    public void setVoiceTriggerMode(String voiceTriggerMode) {
        this.voiceTriggerMode = voiceTriggerMode;
    }

    public String getVoiceVideoPeriod() {
        return voiceVideoPeriod;
    }

    public void setVoiceVideoPeriod(String voiceVideoPeriod) {
        this.voiceVideoPeriod = voiceVideoPeriod;
    }

    public String getVoiceVideoTime() {
        return voiceVideoTime;
    }

    public void setVoiceVideoTime(String voiceVideoTime) {
        this.voiceVideoTime = voiceVideoTime;
    }

    /**
     * Returned as text; a caller needing a number must parse it and handle null or a non-numeric
     * value.
     */
    public String getElectQuantity() {
        return electQuantity;
    }

    public void setElectQuantity(String electQuantity) {
        this.electQuantity = electQuantity;
    }

    public String getGpsSignal() {
        return gpsSignal;
    }

    public void setGpsSignal(String gpsSignal) {
        this.gpsSignal = gpsSignal;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getChargingState() {
        return chargingState;
    }

    public void setChargingState(String chargingState) {
        this.chargingState = chargingState;
    }

    public String getChargingFull() {
        return chargingFull;
    }

    public void setChargingFull(String chargingFull) {
        this.chargingFull = chargingFull;
    }
}
