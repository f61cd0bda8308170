/*
 * Plain icon record; flag marks the selected item in the icon list.
 */
package com.fennovel.smarthome.tuqiang.pojo;

public class IconPojo {

    public String icon;
    public int iconId;
    public String iconName;
    public boolean flag = false;


}
