/*
 * Holds a car lock's state as four strings: electQuantity, status, car and lockStatus, each with a
 * plain getter and setter. None has a default, so each reads null until set, and no value is
 * parsed or checked here.
 */
package com.fennovel.smarthome.frame.entity;

public class CarLockBean {

    private String electQuantity;
    private String status;
    private String car;
    private String lockStatus;

    public String getElectQuantity() {
        return electQuantity;
    }

    public void setElectQuantity(String pElectQuantity) {
        electQuantity = pElectQuantity;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String pStatus) {
        status = pStatus;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String pCar) {
        car = pCar;
    }

    public String getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(String pLockStatus) {
        lockStatus = pLockStatus;
    }
}
