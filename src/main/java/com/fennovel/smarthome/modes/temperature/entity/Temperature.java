package com.fennovel.smarthome.modes.temperature.entity;

/**
 * One temperature reading of a day (Api.queryTemperature). No caller reads a member.
 */
public class Temperature {
}
