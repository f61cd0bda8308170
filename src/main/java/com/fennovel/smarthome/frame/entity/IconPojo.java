/*
 * Icon entry with public, freely writable fields; flag starts false.
 */
package com.fennovel.smarthome.frame.entity;

public class IconPojo{
    public String icon;
    public int iconId;
    public String iconName;
    public boolean flag = false;
}
