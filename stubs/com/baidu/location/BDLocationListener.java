/* Stands in for the Baidu location SDK: receives locations. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
