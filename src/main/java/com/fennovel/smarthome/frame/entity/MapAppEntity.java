/*
 * Serializable entry with a name and two int fields, all public; the ints default to 0.
 */
package com.fennovel.smarthome.frame.entity;

import java.io.Serializable;

public class MapAppEntity implements Serializable {

    public String name;
    public int drawable;
    public int id;
}
