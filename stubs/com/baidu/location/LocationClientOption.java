/* Stands in for the Baidu location SDK: how to locate; coordinates "bd09ll" or, by default, as the host gives them. */
package com.baidu.location;

public class LocationClientOption {
    String coorType;
    boolean needAddress;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
