package com.fennovel.smarthome.frame.entity;

import com.fennovel.map.MyLatLng;

/**
 * One track point. Coordinates arrive as text; like DeviceLocationEntity, getLat and getLng give
 * -200 for a missing or unparseable value. posType is "1" GPS, "2" LBS, "3" Wifi. Stop points also
 * carry startTime, endTime and durSecond (whole seconds, as text).
 */
public class TrackEntity {
    private String lat;
    private String lng;
    private String gpsTime;
    private double gpsSpeed;
    private String speedType;
    private String posType;
    public int direction;
    /**
     * "" rather than null when the server sends none, so callers can test isEmpty() and look the
     * address up themselves.
     */
    public String addr = "";
    public String startTime;
    public String endTime;
    public String durSecond;

    public double getLat() {
        try {
            return Double.parseDouble(lat);
        } catch (Exception e) {
            return -200;
        }
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public double getLng() {
        try {
            return Double.parseDouble(lng);
        } catch (Exception e) {
            return -200;
        }
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public MyLatLng myLatLng() {
        return new MyLatLng(getLat(), getLng());
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public double getGpsSpeed() {
        return gpsSpeed;
    }

    public void setGpsSpeed(double gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
    }

    /**
     * The speed label text, in the same form the track screen writes it, e.g. "36.5km/h".
     */
    public String getSpeed() {
        return gpsSpeed + "km/h";
    }

    public String getSpeedType() {
        return speedType;
    }

    public void setSpeedType(String speedType) {
        this.speedType = speedType;
    }

    public String getPosType() {
        return posType;
    }

    public int getDirection() {
        return direction;
    }
}
