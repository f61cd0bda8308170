/* Stands in for the Baidu map SDK: an offline package of the city list (a province has its cities). */
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    /** In bytes. */
    public int size;
    public ArrayList<MKOLSearchRecord> childCities;
}
