/*
 * Holds one device's descriptive fields plus its latest position and status as a mutable,
 * serializable record that is filled through setters and read through getters. All fields except
 * lat, lng and configuration are Strings. A few getters reshape what they read: getDirection
 * parses the heading text to an int, getMyLatLng builds a map point from lat and lng, getIdelTiem
 * turns a millisecond count into a day, hour or minute label, and getPhone replaces null with "".
 * Several fields start with non-null defaults ("0" for the flags, speed and direction; "" for
 * gpsTime, hbTime and gpsSignal), so reads before any set return those values instead of null.
 */
package com.fennovel.smarthome.frame.entity;

import com.fennovel.map.MyLatLng;

import java.io.Serializable;
import java.util.List;

public class DevicesEntity implements Serializable {

    private String id;// 车辆id
    private String name;  // 车辆名称
    private String phone; // 车辆电话
    private String creationDate;
    /**
     * Coordinates default to 0.0, and getMyLatLng treats 0 in either one as having no position, so
     * an entity whose coordinates were never set yields no map point.
     */
    private double lat;
    private double lng;
    /**
     * Starts as "" so getGpsTime returns an empty string rather than null until a value is set,
     * though setGpsTime can still store null.
     */
    private String gpsTime = "";//当前gps时间
    /**
     * Like gpsTime, this starts as "" rather than null.
     */
    private String hbTime = "";
    private String setTime; //设置时间
    /**
     * These four flags start as the text "0" and are returned exactly as stored; nothing in this
     * class converts them to booleans.
     */
    private String shakeTapeFlag = "0";
    private String photoFlag = "0";
    private String cameraFlag = "0";
    private String videoFlag = "0";
    private String masterName;
    private String masterNo;
    private String serialNo;
    private String serialName;
    private String carTypeNo;
    private String carTypeName;
    /**
     * speed and direction start as "0"; direction is stored as text but read back as an int by
     * getDirection.
     */
    private String speed = "0";
    private String direction = "0";
    private String electQuantity;
    private String status;
    private String accStatus;
    private String accFlag;
    private String sim;
    private String equipType;
    private String expiration;//到期
    private String gpsNum;
    private String imei;
    private String birth;
    private String deviceType;//设备类型
    private String isMaster;//是否主车辆
    private String isLife;
    private String uuid;
    private String speedType;

    private String deviceName;

    /**
     * Idle duration in milliseconds, held as text; setIdelTiem stores it raw and it is only parsed
     * when getIdelTiem formats it.
     */
    private String idelTiem;
    private String icon;
    private String allIcon;
    private String driverName;
    private String vehicleNumber;
    private String isSetTime;
    private String macAddress;//mac 地址
    private String posType;
    private String functionType;
    private String expirationFlag;
    private String shutDownStatus;
    private String tripFlag;
    private String consoleFlag;
    private String mcType;
    private String mcTypeUseScope;
    private String userIdentity;
    private String isPromptlyPos;//即时定位
    private String promptlyPosIns;//即时定位指令
    /**
     * Holds the list reference passed to setConfiguration, and the getter returns that same list,
     * so changes made through either side are shared.
     */
    private List<ConfigurationBean> configuration;
    /**
     * Starts as "" like gpsTime.
     */
    private String gpsSignal = "";
    private String workMode;

    private String temperature;

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String pTemperature) {
        this.temperature = pTemperature;
    }

    /**
     * Stores any text, including null or non-numeric values; parsing happens later in
     * getDirection, which falls back to 0.
     */
    public void setDirection(String pDirection) {
        direction = pDirection;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String pUserIdentity) {
        userIdentity = pUserIdentity;
    }

    public String getIsPromptlyPos() {
        return isPromptlyPos;
    }

    public void setIsPromptlyPos(String pIsPromptlyPos) {
        isPromptlyPos = pIsPromptlyPos;
    }

    public String getPromptlyPosIns() {
        return promptlyPosIns;
    }

    public void setPromptlyPosIns(String pPromptlyPosIns) {
        promptlyPosIns = pPromptlyPosIns;
    }

    public List<ConfigurationBean> getConfiguration() {
        return configuration;
    }

    public void setConfiguration(List<ConfigurationBean> configuration) {
        this.configuration = configuration;
    }

    /**
     * Parses the stored text with Integer.parseInt and swallows any exception, so null, "abc",
     * "90.5" or a number beyond int range all give 0, while "270" gives 270. The return type is
     * int even though the matching setter takes a String.
     */
    public int getDirection() {
        int dir = 0;
        try {
            dir = Integer.parseInt(direction);
        } catch (Exception e) {
        }
        return dir;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getSetTime() {
        return setTime;
    }

    public void setSetTime(String pSetTime) {
        setTime = pSetTime;
    }

    public String getMasterName() {
        return masterName;
    }

    public String getMasterNo() {
        return masterNo;
    }

    public void setMasterNo(String masterNo) {
        this.masterNo = masterNo;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getCarTypeNo() {
        return carTypeNo;
    }

    public void setCarTypeNo(String carTypeNo) {
        this.carTypeNo = carTypeNo;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public String getSerialName() {
        return serialName;
    }

    public void setSerialName(String serialName) {
        this.serialName = serialName;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(String isMaster) {
        this.isMaster = isMaster;
    }

    public String getIsLife() {
        return isLife;
    }

    public void setIsLife(String isLife) {
        this.isLife = isLife;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public String getAccFlag() {
        return accFlag;
    }

    public void setAccFlag(String accFlag) {
        this.accFlag = accFlag;
    }

    /**
     * Accepts any text; a non-numeric value is not rejected here but makes getIdelTiem throw when
     * it is read.
     */
    public void setIdelTiem(String idelTiem) {
        this.idelTiem = idelTiem;
    }

    public String getIsSetTime() {
        return isSetTime;
    }

    public void setIsSetTime(String isSetTime) {
        this.isSetTime = isSetTime;
    }

    public String getPosType() {
        return posType;
    }

    public void setPosType(String posType) {
        this.posType = posType;
    }

    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public String getExpirationFlag() {
        return expirationFlag;
    }

    public void setExpirationFlag(String expirationFlag) {
        this.expirationFlag = expirationFlag;
    }

    public String getShutDownStatus() {
        return shutDownStatus;
    }

    public void setShutDownStatus(String shutDownStatus) {
        this.shutDownStatus = shutDownStatus;
    }

    public String getTripFlag() {
        return tripFlag;
    }

    public void setTripFlag(String tripFlag) {
        this.tripFlag = tripFlag;
    }

    public String getConsoleFlag() {
        return consoleFlag;
    }

    public void setConsoleFlag(String consoleFlag) {
        this.consoleFlag = consoleFlag;
    }

    public String getMcType() {
        return mcType;
    }

    public void setMcType(String mcType) {
        this.mcType = mcType;
    }

    public String getAllIcon() {
        return allIcon;
    }

    public void setAllIcon(String allIcon) {
        this.allIcon = allIcon;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAccStatus() {
        return accStatus;
    }

    public void setAccStatus(String accStatus) {
        this.accStatus = accStatus;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getSpeedType() {
        return speedType;
    }

    public void setSpeedType(String speedType) {
        this.speedType = speedType;
    }

    public String getGpsNum() {
        return gpsNum;
    }

    public void setGpsNum(String gpsNum) {
        this.gpsNum = gpsNum;
    }

    public String getElectQuantity() {
        return electQuantity;
    }

    public void setElectQuantity(String electQuantity) {
        this.electQuantity = electQuantity;
    }

    public String getVideoFlag() {
        return videoFlag;
    }

    public void setVideoFlag(String videoFlag) {
        this.videoFlag = videoFlag;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String pDeviceType) {
        this.deviceType = pDeviceType;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMcTypeUseScope() {
        return mcTypeUseScope;
    }

    public void setMcTypeUseScope(String mcTypeUseScope) {
        this.mcTypeUseScope = mcTypeUseScope;
    }

    public String getEquipType() {
        return equipType;
    }

    public void setEquipType(String equipType) {
        this.equipType = equipType;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHbTime() {
        return hbTime;
    }

    public void setHbTime(String hbTime) {
        this.hbTime = hbTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Unlike the other getters, this maps a null phone to "", so callers never get null here even
     * though setPhone stores null as given.
     */
    public String getPhone() {
        return (phone == null ? "" : phone);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }


    public String getShakeTapeFlag() {
        return shakeTapeFlag;
    }

    public void setShakeTapeFlag(String shakeTapeFlag) {
        this.shakeTapeFlag = shakeTapeFlag;
    }

    public String getPhotoFlag() {
        return photoFlag;
    }

    public void setPhotoFlag(String photoFlag) {
        this.photoFlag = photoFlag;
    }

    public String getCameraFlag() {
        return cameraFlag;
    }

    public void setCameraFlag(String cameraFlag) {
        this.cameraFlag = cameraFlag;
    }


    /**
     * Returns null when either coordinate is exactly 0. That covers the unset default, but also
     * any real point on the equator or prime meridian, e.g. lat 31.2 with lng 0. Otherwise it
     * wraps the current lat and lng in a new MyLatLng on each call, so callers must handle null.
     */
    public MyLatLng getMyLatLng() {
        return (lng == 0 || lat == 0) ? null : new MyLatLng(lat, lng);
    }

    // Idle time in milliseconds, shown as whole days, hours or minutes
    public String getIdelTiem() {
        String idel = "";
        // Null, empty or the literal text "null" return "" without any parsing.
        if (idelTiem == null || idelTiem.isEmpty() || idelTiem.equals("null"))
            return idel;
        // Any other non-numeric text makes Long.parseLong throw NumberFormatException out of this
        // getter; nothing here catches it.
        long iidel = Long.parseLong(idelTiem);
        // Hour is 3,600,000 ms and Min is 60,000 ms, so a day is 24 * Hour = 86,400,000 ms.
        long Hour = 1 * 60 * 60 * 1000;
        long Min = 1 * 60 * 1000;

        // Integer division truncates: 90,000,000 ms (25 hours) gives 90,000,000 / 86,400,000 = 1,
        // so the result is "1天".
        if (iidel > (24 * Hour)) {
            idel = iidel / (24 * Hour) + "天";
        } else if ((24 * Hour) > iidel && iidel > Hour) {
            idel = iidel / Hour + "小时";
        } else if (Hour > iidel && iidel > Min) {
            idel = iidel / Min + "分钟";
        }


        return idel;
    }

    public String getGpsSignal() {
        return gpsSignal;
    }

    public void setGpsSignal(String gpsSignal) {
        this.gpsSignal = gpsSignal;
    }

    public String getWorkMode() {
        return workMode;
    }

    public void setWorkMode(String workMode) {
        this.workMode = workMode;
    }
}
