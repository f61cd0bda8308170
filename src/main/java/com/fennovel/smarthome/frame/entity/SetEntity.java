/*
 * Holds notification and sound settings, storing each switch as a string but exposing it as a
 * boolean. Each switch getter converts its string: null or empty reads as false, and any other
 * text reads as true except one off marker, "0" for the six plain switches and "false" for the two
 * SwitchFlag fields. The tone, camera and push-type fields come back as raw strings, and the two
 * bind flags are plain booleans with two getters each.
 */
package com.fennovel.smarthome.frame.entity;

public class SetEntity {
    /**
     * Both start false when never set.
     */
    private boolean wxBindFlag;
    private boolean qqBindFlag;

    /**
     * Returns the same field as getQqBindFlag, so either getter can be used.
     */
    public boolean isQqBindFlag() {
        return qqBindFlag;
    }

    public boolean isWxBindFlag() {
        return wxBindFlag;
    }

    /**
     * These are stored and returned as raw strings; no parsing or format check is done.
     */
    private String cameraSet;
    private String pushImgMcTypes;
    private String pushVideoMcTypes;

    public String getCameraSet() {
        return cameraSet;
    }

    public void setCameraSet(String cameraSet) {
        this.cameraSet = cameraSet;
    }

    public String getPushImgMcTypes() {
        return pushImgMcTypes;
    }

    public void setPushImgMcTypes(String pushImgMcTypes) {
        this.pushImgMcTypes = pushImgMcTypes;
    }

    public String getPushVideoMcTypes() {
        return pushVideoMcTypes;
    }

    public void setPushVideoMcTypes(String pushVideoMcTypes) {
        this.pushVideoMcTypes = pushVideoMcTypes;
    }

    private String pushVideoSwitch;//推送视频开关
    private String pushImgSwitch; //推送照片开关
    private String voiceSwitch;//语音开关
    private String shakeSwitch;//震动开关
    private String alarmSwitch;//报警开关
    private String warningToneSwitch;//提示音开关
    private String promptTone;//提示音 01-10 或者 自定义 保存资源路径
    private String warningTone; //报警音 01-10 或者 自定义 保存资源路径

    /**
     * Set as strings but read back through boolean getters that treat "false", empty and null as
     * off.
     */
    private String pushImgSwitchFlag;
    private String pushVideoSwitchFlag;

    /**
     * Example: "true" or "1" gives true; "false", "" or null gives false; "FALSE" gives true,
     * because equals is case-sensitive.
     */
    public boolean getPushImgSwitchFlag() {
        return pushImgSwitchFlag != null && !pushImgSwitchFlag.isEmpty() && !pushImgSwitchFlag.equals("false");
    }

    public void setPushImgSwitchFlag(String pushImgSwitchFlag) {
        this.pushImgSwitchFlag = pushImgSwitchFlag;
    }

    public boolean getPushVideoSwitchFlag() {
        return pushVideoSwitchFlag != null && !pushVideoSwitchFlag.isEmpty() && !pushVideoSwitchFlag.equals("false");
    }

    public void setPushVideoSwitchFlag(String pushVideoSwitchFlag) {
        this.pushVideoSwitchFlag = pushVideoSwitchFlag;
    }

    /**
     * Example: "1" gives true and "0" gives false, while "false" gives true, because only "0"
     * counts as off here.
     */
    public boolean getWarningToneSwitch() {
        return warningToneSwitch != null && !warningToneSwitch.isEmpty() && !warningToneSwitch.equals("0");
    }

    /**
     * Stores the raw string, but the getter yields only a boolean, so the original text cannot be
     * read back from this class.
     */
    public void setWarningToneSwitch(String warningToneSwitch) {
        this.warningToneSwitch = warningToneSwitch;
    }

    public String getPromptTone() {
        return promptTone;
    }

    public void setPromptTone(String promptTone) {
        this.promptTone = promptTone;
    }

    public String getWarningTone() {
        return warningTone;
    }

    public void setWarningTone(String warningTone) {
        this.warningTone = warningTone;
    }

    public boolean getPushVideoSwitch() {
        return pushVideoSwitch != null && !pushVideoSwitch.isEmpty() && !pushVideoSwitch.equals("0");
    }

    public void setPushVideoSwitch(String pushVideoSwitch) {
        this.pushVideoSwitch = pushVideoSwitch;
    }

    public boolean getVoiceSwitch() {
        return voiceSwitch != null && !voiceSwitch.isEmpty() && !voiceSwitch.equals("0");
    }

    public void setVoiceSwitch(String voiceSwitch) {
        this.voiceSwitch = voiceSwitch;
    }

    public boolean getShakeSwitch() {
        return shakeSwitch != null && !shakeSwitch.isEmpty() && !shakeSwitch.equals("0");
    }

    public void setShakeSwitch(String shakeSwitch) {
        this.shakeSwitch = shakeSwitch;
    }

    public boolean getAlarmSwitch() {
        return alarmSwitch != null && !alarmSwitch.isEmpty() && !alarmSwitch.equals("0");
    }

    public void setAlarmSwitch(String alarmSwitch) {
        this.alarmSwitch = alarmSwitch;
    }

    public boolean getPushImgSwitch() {
        return pushImgSwitch != null && !pushImgSwitch.isEmpty() && !pushImgSwitch.equals("0");
    }

    public void setPushImgSwitch(String pushImgSwitch) {
        this.pushImgSwitch = pushImgSwitch;
    }

    public boolean getQqBindFlag() {
        return qqBindFlag;
    }

    public void setQqBindFlag(boolean qqBindFlag) {
        this.qqBindFlag = qqBindFlag;
    }

    public boolean getWxBindFlag() {
        return wxBindFlag;
    }

    public void setWxBindFlag(boolean wxBindFlag) {
        this.wxBindFlag = wxBindFlag;
    }
}
