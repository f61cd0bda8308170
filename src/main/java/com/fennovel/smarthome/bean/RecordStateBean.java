/*
 * Empty class with no fields, constructors beyond the default, or methods.
 */
package com.fennovel.smarthome.bean;

public class RecordStateBean {
}
