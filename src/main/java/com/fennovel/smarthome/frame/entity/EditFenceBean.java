/*
 * Carries one fence's settings as a serializable record: string identifiers and names, an int
 * scale, and float lat, lng and radius, each set and read directly with no range check. Numeric
 * fields default to 0 until set, so an unset radius reads as 0.
 */
package com.fennovel.smarthome.frame.entity;

import java.io.Serializable;

public class EditFenceBean implements Serializable {

    private String imei;
    private String userId;
    private String fenceId;
    private String fenceName;
    private String fenceShape;
    private String status;
    private String mapType;
    private int scale;
    /**
     * These coordinates are float while DevicesEntity uses double, so copying between them narrows
     * precision: for a value between 64 and 128 degrees the float step is 2^-17, about 7.6e-6
     * degrees.
     */
    private float lat;
    private float lng;
    private float radius;

    public String getImei() {
        return imei;
    }

    public void setImei(String pImei) {
        imei = pImei;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String pUserId) {
        userId = pUserId;
    }

    public String getFenceId() {
        return fenceId;
    }

    public void setFenceId(String pFenceId) {
        fenceId = pFenceId;
    }

    public String getFenceName() {
        return fenceName;
    }

    public void setFenceName(String pFenceName) {
        fenceName = pFenceName;
    }

    public String getFenceShape() {
        return fenceShape;
    }

    public void setFenceShape(String pFenceShape) {
        fenceShape = pFenceShape;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String pStatus) {
        status = pStatus;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String pMapType) {
        mapType = pMapType;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int pScale) {
        scale = pScale;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float pLat) {
        lat = pLat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float pLng) {
        lng = pLng;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float pRadius) {
        radius = pRadius;
    }
}
