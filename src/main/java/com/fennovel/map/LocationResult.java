package com.fennovel.map;

/**
 * 地点搜索的一条结果
 */
public class LocationResult {
    public String keywords;
    /** 城市 + 区县，缺项时可能含 "null" */
    public String address;
    public MyLatLng latLng;

    LocationResult(String pKeywords, String pAddress, MyLatLng pLatLng) {
        keywords = pKeywords;
        address = pAddress;
        latLng = pLatLng;
    }
}
