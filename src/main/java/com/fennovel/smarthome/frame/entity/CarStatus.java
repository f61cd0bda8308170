/*
 * Serializable snapshot of a vehicle's reported state. It covers speed, gear, key and acc state,
 * distances, fuel and power use, temperatures and battery voltage. It also covers each window,
 * door and door lock, the trunk, each tyre's pressure and temperature, air conditioning, and
 * burglar status with its failure reason. Every value is a public String with no accessor or
 * default, so each reads null until assigned, and any numeric use needs parsing by the caller.
 */
package com.fennovel.smarthome.frame.entity;

import java.io.Serializable;

public class CarStatus implements Serializable{
    public String speed;
    public String gear;
    public String keyStatus;
    public String acc;
    public String totalDistance;
    public String oilMass;
    public String enduranceDistance;
    public String motorTemp;
    public String waterTemp;
    public String batteryVoltage;
    public String fuelPerHundredKm;
    public String powerPerHundredKm;
    public String skyWin;
    public String leftFrontWin;
    public String leftFrontDoorStatus;
    public String leftFrontDoorLockStatus;
    public String rightFrontWin;
    public String rightFrontDoorStatus;
    public String rightFrontDoorLockStatus;
    public String leftBackWin;
    public String leftBackDoorStatus;
    public String leftBackDoorLockStatus;
    public String rightBackWin;
    public String rightBackDoorStatus;
    public String rightBackDoorLockStatus;
    public String trunkLockStatus;
    public String trunkStatus;
    public String leftFrontTyrePressure;
    public String leftFrontTyreTemp;
    public String rightFrontTyrePressure;
    public String rightFrontTyreTemp;
    public String leftBackTyrePressure;
    public String leftBackTyreTemp;
    public String rightBackTyrePressure;
    public String rightBackTyreTemp;
    public String airConditionStatus;
    public String airConditionTemp;
    public String burglarStatus;
    public String burglarFailureReason;

}
