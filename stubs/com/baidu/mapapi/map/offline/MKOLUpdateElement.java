/*
 * Stands in for the Baidu map SDK: a local offline package. status: 1 downloading, 2 waiting,
 * 3 paused, 4 finished; ratio in percent.
 */
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public static final int FINISHED = 4;
    public int cityID;
    public String cityName;
    public int status;
    public int ratio;
    public int size;
    public boolean update;
}
