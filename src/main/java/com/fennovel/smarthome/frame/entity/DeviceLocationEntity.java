/*
 * Holds a device's latest reported position and status as strings and turns some of them into
 * usable values. Coordinates become doubles and a MyLatLng, the idle duration becomes a short
 * label in Chinese units, and a missing heading becomes "0". getLat and getLng return -200 when
 * parsing fails. getMyLatLng treats that value, or a coordinate of exactly 0, as no position and
 * returns null.
 */
package com.fennovel.smarthome.frame.entity;

import com.fennovel.map.MyLatLng;

import java.util.List;

public class DeviceLocationEntity {
    private String imei;
    private String deviceName;
    private String lng;
    private String lat;
    private String gpsTime;
    private String hbTime;
    private String status;
    private String posType;

    private String direction;//角度
    /**
     * Set through setIdelTime, which is spelled differently from this field and its getter; it
     * holds a millisecond count as text.
     */
    private String idelTiem;//静止时间差
    public List<TrackEntity> gpsPoint;

    public String getSpeedType() {
        return speedType;
    }

    public void setSpeedType(String speedType) {
        this.speedType = speedType;
    }

    private String speedType;

    /**
     * Parses the stored text as milliseconds and reports only the largest whole unit, truncated.
     * For example, 90000000 is over a day and gives 1天, while 5400000 gives 1小时. Comparisons are
     * strict, so exactly one day, hour or minute, or anything up to a minute, returns an empty
     * string. Non-numeric text throws NumberFormatException.
     */
    public String getIdelTiem() {
        String vS = "";
        if (idelTiem == null || idelTiem.isEmpty() || idelTiem.equals("null")) {
            return vS;
        }
        long vIdelTiem = Long.parseLong(idelTiem);
        // durations in milliseconds
        long day = 86400000L;
        long hour = 3600000L;
        long min = 60000L;
        if (vIdelTiem > day) {//大于一天
            vS = (vIdelTiem / day) + "天";
        } else if (day > vIdelTiem && vIdelTiem > hour) {
            vS = (vIdelTiem / hour) + "小时";
        } else if (hour > vIdelTiem && vIdelTiem > min) {
            vS = (vIdelTiem / min) + "分钟";
        }

        return vS;
    }

    public void setIdelTime(String idelTime) {
        idelTiem = idelTime;
    }

    public String gpsSpeed = "";

    public String getGpsSpeed() {
        return gpsSpeed;
    }

    public void setGpsSpeed(String gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
    }

    /**
     * Falls back to "0" when no direction is set, so callers always receive some text.
     */
    public String getDirection() {
        if (direction == null || direction.isEmpty()) {
            return "0";
        }
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public List<TrackEntity> getGpsPoint() {
        return gpsPoint;
    }

    public void setGpsPoint(List<TrackEntity> gpsPoint) {
        this.gpsPoint = gpsPoint;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Any parse failure, including a null field, gives -200, which lies outside the valid
     * longitude range.
     */
    public double getLng() {
        double lngD=-200;
        try {
            lngD = Double.parseDouble(lng);
            return lngD;
        } catch (Exception e) {
            return lngD;
        }
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public double getLat() {
        double latD = -200;
        try {
            latD = Double.parseDouble(lat);
        } catch (Exception e) {
        }
        return latD;
    }

    /**
     * Each check re-parses the strings, so an unset or malformed field fails the -200 test and a
     * literal 0 fails the 0.0 test. Both cases return null instead of a point.
     */
    public MyLatLng getMyLatLng() {
        if (getLat() == 0.0 ||
                getLng() == 0.0 ||
                getLat() == -200 ||
                getLng() == -200) {
            return null;
        }
        return new MyLatLng(getLat(), getLng());
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getGpsTime() {
        return gpsTime;

    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public String getHbTime() {
        return hbTime;
    }

    public void setHbTime(String hbTime) {
        this.hbTime = hbTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPosType() {
        return posType;
    }

    public void setPosType(String posType) {
        this.posType = posType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
