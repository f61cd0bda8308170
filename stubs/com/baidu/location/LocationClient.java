/*
 * Stands in for the Baidu location SDK. The host has no GPS: start() answers, on the main thread,
 * from the platform's last known location (GPS, else network; on Robolectric what
 * ShadowLocationManager was given), with the address from the SDK's city data, or with
 * TypeCriteriaException when there is none or no permission.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.Cities;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class LocationClient {
    private final Context context;
    private LocationClientOption option = new LocationClientOption();
    private BDLocationListener listener;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener l) {
        listener = l;
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started && listener != null) {
                listener.onReceiveLocation(locate());
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        BDLocation b = new BDLocation();
        LocationManager m = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l;
            try {
                l = m.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                l = null;
            }
            if (l != null) {
                LatLng p = new LatLng(l.getLatitude(), l.getLongitude());
                if ("bd09ll".equals(option.coorType)) {
                    p = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(p).convert();
                }
                b.locType = provider.equals(LocationManager.GPS_PROVIDER) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
                b.latitude = p.latitude;
                b.longitude = p.longitude;
                b.addrStr = option.needAddress ? Cities.address(p) : null;
                break;
            }
        }
        return b;
    }
}
