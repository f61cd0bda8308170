package com.fennovel.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.fennovel.map.listener.OnMapStatusChangeCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapLayerTest {
    private static final MyLatLng SHENZHEN = new MyLatLng(22.549, 114.066);
    private static final MyLatLng SHENZHEN_GPS = new MyLatLng(22.543, 114.057);

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A map in a 1080 x 1920 container; laid out unless told otherwise. */
    private Map map(boolean layout) {
        FrameLayout container = new FrameLayout(activity);
        Map map = new Map();
        map.getMap(activity, container, null);
        if (layout) {
            container.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
            container.layout(0, 0, 1080, 1920);
        }
        return map;
    }

    private static double metres(MyLatLng a, MyLatLng b) {
        return new Map().getDistance(a.mLatLng, b.mLatLng) * 1000;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void distanceIsInKilometresAndGpsToBaiduRoundTrips() {
        // one degree of latitude at 30.5° N on the WGS-84 ellipsoid: 110.85 km
        assertEquals(110.85, new Map().getDistance(new MyLatLng(30, 120).mLatLng, new MyLatLng(31, 120).mLatLng), 0.05);
        MyLatLng baidu = SHENZHEN_GPS.gpsConversion(SHENZHEN_GPS);
        assertTrue(metres(SHENZHEN_GPS, baidu) > 300);
        assertTrue(metres(SHENZHEN_GPS, baidu.convertBaiduToGPS(baidu)) < 3);
    }

    @Test
    public void cameraZoomBoundsAndProjection() {
        Map map = map(true);
        map.moveCamera(new MyCameraUpdate().newLatLngZoom(SHENZHEN, 15));
        assertEquals(15, map.getZoom(), 0);
        assertTrue(metres(SHENZHEN, map.getTarget()) < 1);
        map.moveCamera(new MyCameraUpdate().zoomIn());
        assertEquals(16, map.getZoom(), 0);
        map.location(SHENZHEN, 25);
        assertEquals(map.getMaxZoomLevel(), map.getZoom(), 0);
        map.setMaxAndMinZoomLevel(map.getMaxZoomLevel() - 3, map.getMinZoomLevel());
        assertEquals(18, map.getZoom(), 0);

        // projection round trip, and the screen centre is the camera target
        MyProjection projection = map.getProjection();
        Point p = projection.toScreenLocation(new MyLatLng(22.55, 114.07));
        assertTrue(metres(new MyLatLng(22.55, 114.07), projection.fromScreenLocation(p)) < 2);
        assertEquals(new Point(540, 960), projection.toScreenLocation(map.getTarget()));

        // bounds given with their latitudes swapped (as MapUtil does) show every point, around their centre
        List<MyLatLng> points = Arrays.asList(new MyLatLng(22.50, 113.90), new MyLatLng(22.70, 114.30), new MyLatLng(22.60, 114.10));
        map.animateCamera(new MyCameraUpdate().newLatLngBounds(new MyLatLngBounds(new MyLatLng(22.50, 114.30), new MyLatLng(22.70, 113.90))));
        assertTrue(map.getZoom() > 8 && map.getZoom() < 12);
        for (MyLatLng q : points) {
            Point s = map.getProjection().toScreenLocation(q);
            assertTrue(s.x >= 0 && s.x <= 1080 && s.y >= 0 && s.y <= 1920);
        }
        assertEquals(114.10, map.getTarget().longitude, 1e-4);
        map.moveCamera(new MyCameraUpdate().zoomTo(5));
        map.setCenter(points);
        assertTrue(map.getZoom() > 8);
    }

    @Test
    public void beforeLayoutTheProjectionIsSafeAndOverlaysFollowTheRules() {
        Map map = map(false);
        assertNull(map.getProjection().mProjection);
        assertEquals(new Point(), map.getProjection().toScreenLocation(SHENZHEN));
        assertNull(map.getProjection().fromScreenLocation(new Point(1, 1)));
        assertNotNull(new Map().getProjection());
        // a null icon gets the default one; a line of one point is refused
        MyMarker marker = map.addMarker(new MyMarkerOptions().position(SHENZHEN).icon(null));
        marker.setPosition(new MyLatLng(22.6, 114.1));
        assertEquals(22.6, marker.mMyLatLng.latitude, 1e-6);
        assertNull(map.addPolyline(new MyPolylineOptions().addAll(Arrays.asList(SHENZHEN))));
        assertNotNull(map.addPolyline(new MyPolylineOptions().addAll(Arrays.asList(SHENZHEN, marker.mMyLatLng))));
        assertNull(new Map().addMarker(new MyMarkerOptions().position(SHENZHEN).icon(null)));
    }

    @Test
    public void oneStatusListenerReachesBothCallbacks() {
        Map map = map(true);
        List<String> calls = new ArrayList<>();
        map.setOnMapStatusChangeCallBack(new OnMapStatusChangeCallBack() {
            public void onMapStatusChangeStart(MapChange c) {
                calls.add("start");
            }

            public void onMapStatusChange(MapChange c) {
                calls.add("change");
            }

            public void onMapStatusChangeFinish(MapChange c) {
                calls.add("finish");
            }
        });
        map.setOnCameraChangeListener(c -> calls.add("camera " + (int) c.mMapStatus.zoom));
        map.moveCamera(new MyCameraUpdate().zoomTo(10));
        assertEquals(Arrays.asList("start", "change", "finish", "camera 10"), calls);
    }

    @Test
    public void addressSearchAndLocationArriveOnTheMainThread() throws Exception {
        List<String> got = new ArrayList<>();
        Thread worker = new Thread(() -> {
            Map.getAddress(activity, SHENZHEN, a -> got.add(a + (Looper.myLooper() == Looper.getMainLooper())));
            Map.getAddress(activity, new MyLatLng(0, 0), a -> got.add(a + (Looper.myLooper() == Looper.getMainLooper())));
        });
        worker.start();
        worker.join();
        new Map().searchSugget("深圳", r -> got.add(r.get(0).keywords + r.size() + Math.round(metres(SHENZHEN, r.get(0).latLng))));
        new Map().searchSugget("拉萨", r -> got.add("none" + r.size()));
        idle();
        assertEquals(Arrays.asList("广东省深圳市true", "true", "深圳市10", "none0"), got);

        // no fix: no answer; the phone's GPS fix comes back in Baidu coordinates with its address
        new MyLocation(activity, (p, a) -> got.add("no fix")).onLocation();
        idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(SHENZHEN_GPS.latitude);
        fix.setLongitude(SHENZHEN_GPS.longitude);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        new MyLocation(activity, (p, a) -> got.add(a + (metres(p, SHENZHEN_GPS.gpsConversion(SHENZHEN_GPS)) < 2))).onLocation();
        idle();
        assertEquals("广东省深圳市true", got.get(4));
        assertEquals(5, got.size());
    }

    @Test
    public void offlineDownloadsRunOneAtATime() {
        MKOfflineMap offline = new MKOfflineMap();
        List<Integer> updates = new ArrayList<>();
        offline.init((type, city) -> updates.add(city));
        assertTrue(offline.start(340));
        assertTrue(offline.start(257));
        assertEquals(1, offline.getUpdateInfo(340).status);
        assertEquals(2, offline.getUpdateInfo(257).status);
        offline.pause(340);
        assertEquals(3, offline.getUpdateInfo(340).status);
        assertEquals(1, offline.getUpdateInfo(257).status);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int ratio = offline.getUpdateInfo(257).ratio;
        assertTrue(ratio > 0 && ratio < 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(MKOLUpdateElement.FINISHED, offline.getUpdateInfo(257).status);
        assertEquals(100, offline.getUpdateInfo(257).ratio);
        assertTrue(updates.contains(257) && !updates.contains(340));
        assertTrue(offline.remove(340));
        assertNull(offline.getUpdateInfo(340));
        assertEquals(1, offline.getAllUpdateInfo().size());
        assertTrue(!offline.start(257) && !offline.start(4242));
        assertEquals("深圳市", offline.searchCity("深圳").get(0).cityName);
    }
}
