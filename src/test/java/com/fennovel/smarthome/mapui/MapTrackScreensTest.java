package com.fennovel.smarthome.mapui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.fennovel.map.Map;
import com.fennovel.map.MyLatLng;
import com.fennovel.smarthome.TestApp;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.FenceBean;
import com.fennovel.smarthome.frame.entity.Segment;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.smarthome.mapui.fragment.MapDeviceLineFragment;
import com.fennovel.smarthome.mapui.view.FenceView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The track, route, calendar and fence screens, opened as the device screens open them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapTrackScreensTest {
    private static final String IMEI = "868120000000001";
    private StubServer server;
    private JsonObject shared;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        SharedPre.getInstance(TestApp.initHttp()).saveToken("token-13800000000");
        Api.getInstance().initCommon();
    }

    @After
    public void unshare() {
        server.table("devices_shares").remove(shared);
    }

    /** Home → 我的车 as the second seed account (13800000003), which the owner has shared the car with. */
    private MapMainActivity sharedCarHub() throws Exception {
        shared = TestApp.share(IMEI);
        return Robolectric.buildActivity(MapMainActivity.class, TestApp.tapDevice(TestApp.home("2", "token-13800000003"), IMEI)).setup().get();
    }

    /** Runs the main looper, its clock moving on, until the condition holds (replies come on other threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** The markers or lines on the map under the view. */
    @SuppressWarnings("unchecked")
    private static <T extends Overlay> List<T> overlays(View root, Class<T> type) {
        BaiduMap map = ((MapView) ((ViewGroup) root.findViewById(R.id.map_view)).getChildAt(0)).getMap();
        List<T> out = new ArrayList<>();
        try {
            java.lang.reflect.Field f = BaiduMap.class.getDeclaredField("overlays");
            f.setAccessible(true);
            for (Overlay o : (List<Overlay>) f.get(map)) {
                if (type.isInstance(o)) {
                    out.add((T) o);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The device's fixes in the server's store from start to end (gpsTime, both included). */
    private List<JsonObject> fixes(String imei, String start, String end) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.table("track_fixes")) {
            JsonObject f = e.getAsJsonObject();
            String t = f.get("gpsTime").getAsString();
            if (imei.equals(f.get("imei").getAsString()) && t.compareTo(start) >= 0 && t.compareTo(end) <= 0) {
                out.add(f);
            }
        }
        return out;
    }

    private static MyLatLng gps(JsonObject fix) {
        return new MyLatLng(fix.get("lat").getAsDouble(), fix.get("lng").getAsDouble());
    }

    private static MyLatLng baidu(JsonObject fix) {
        return gps(fix).gpsConversion(gps(fix));
    }

    @Test
    public void aTrackIsDrawnAsPointsAndAsALineWithItsDistance() throws Exception {
        MapDevicePointActivity points = Robolectric.buildActivity(MapDevicePointActivity.class, new Intent().putExtra("imei", IMEI)
                .putExtra("icon", "1").putExtra("tripflag", "1").putExtra("devicename", "我的车")).setup().get();
        View picker = points.mPopupWindow.getContentView();
        ((TextView) picker.findViewById(R.id.device_search_text)).setText("2026-12-12 00:00");
        ((TextView) picker.findViewById(R.id.device_trace_end_text)).setText("2026-12-12 23:59");
        picker.findViewById(R.id.device_trace_button_tv_left).performClick();
        List<JsonObject> day = fixes(IMEI, "2026-12-12 00:00:00", "2026-12-12 23:59:59");
        View pins = points.getSupportFragmentManager().findFragmentById(R.id.device_framelayout).getView();
        // a pin a fix
        await(() -> overlays(pins, Marker.class).size() == day.size());
        assertTrue(day.size() > 5);
        assertEquals(baidu(day.get(0)).latitude, overlays(pins, Marker.class).get(0).getPosition().latitude, 1e-5);

        // the line of the GPS fixes, and its length
        points.findViewById(R.id.right_button).performClick();
        List<JsonObject> satellite = new ArrayList<>();
        double km = 0;
        for (JsonObject f : day) {
            if (f.get("posType").getAsString().equals("1")) {
                km += satellite.isEmpty() ? 0 : new Map().getDistance(gps(satellite.get(satellite.size() - 1)).mLatLng, gps(f).mLatLng);
                satellite.add(f);
            }
        }
        assertTrue(satellite.size() > 1 && satellite.size() < day.size());
        await(() -> points.getSupportFragmentManager().findFragmentById(R.id.device_framelayout) instanceof MapDeviceLineFragment);
        View line = points.getSupportFragmentManager().findFragmentById(R.id.device_framelayout).getView();
        await(() -> overlays(line, Polyline.class).size() == 1 && !text(line, R.id.buttom_distance).isEmpty());
        assertEquals(km, Double.parseDouble(text(line, R.id.buttom_distance).replace(" km", "")), km / 100);
    }

    @Test
    public void theHubsTraceOpensTheTripsWhichListTheServersTripsByDayAndATripReplays() throws Exception {
        // the device reports a trip today
        Calendar now = Calendar.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
        List<JsonObject> added = report(today + " 00:00:00", 3, 20);
        try {
            List<JsonObject> all = fixes(IMEI, "", "~");
            all.sort(Comparator.comparing(f -> f.get("gpsTime").getAsString()));
            List<String> starts = new ArrayList<>();
            for (int i = 0; i < all.size(); i++) {
                if (i == 0 || millis(all.get(i)) - millis(all.get(i - 1)) > 10 * 60 * 1000) {
                    starts.add(0, all.get(i).get("gpsTime").getAsString());
                }
            }
            // Home's car row, the hub's 轨迹, then the trips of a device that has them, for an account the car is shared with
            MapMainActivity hub = sharedCarHub();
            hub.findViewById(R.id.tv_trace).performClick();
            MapDevicePointActivity points = Robolectric.buildActivity(MapDevicePointActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
            points.findViewById(R.id.right_button).performClick();
            MapDeviceRouteActivity route = Robolectric.buildActivity(MapDeviceRouteActivity.class, shadowOf(points).getNextStartedActivity()).setup().get();
            ListView rows = ((PullToRefreshListView) route.findViewById(R.id.common_listview)).getRefreshableView();
            await(() -> segments(rows).size() == starts.size());
            for (int i = 0; i < starts.size(); i++) {
                assertEquals(starts.get(i), segments(rows).get(i).startTime);
            }

            // the calendar marks the days with trips in its six months; a day picked lists that day's trips
            route.findViewById(R.id.calendar_icon).performClick();
            Intent open = shadowOf(route).getNextStartedActivity();
            MapCalendarActivity calendar = Robolectric.buildActivity(MapCalendarActivity.class, open).setup().get();
            Set<String> days = new HashSet<>();
            for (String start : starts) {
                int y = Integer.parseInt(start.substring(0, 4)), m = Integer.parseInt(start.substring(5, 7));
                int back = (now.get(Calendar.YEAR) - y) * 12 + now.get(Calendar.MONTH) + 1 - m;
                if (back >= 0 && back < 6) {
                    days.add(y + "-" + m + "-" + Integer.parseInt(start.substring(8, 10)));
                }
            }
            String day = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
            ListView months = calendar.findViewById(R.id.calendar_list);
            await(() -> marked(months, null).equals(days));
            assertTrue(days.contains(day));
            marked(months, day);
            assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
            shadowOf(route).receiveResult(open, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
            await(() -> segments(rows).size() == 1 && segments(rows).get(0).startTime.equals(added.get(0).get("gpsTime").getAsString()));

            // a trip picked replays: the car runs to its end
            rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
            MapDeviceCheckActivity check = Robolectric.buildActivity(MapDeviceCheckActivity.class, shadowOf(route).getNextStartedActivity()).setup().get();
            View map = check.findViewById(android.R.id.content);
            await(() -> overlays(map, Polyline.class).size() == 1 && !text(map, R.id.buttom_distance).isEmpty());
            ((CheckBox) check.findViewById(R.id.buttom_play)).setChecked(true);
            String end = added.get(added.size() - 1).get("gpsTime").getAsString();
            await(() -> text(map, R.id.buttom_locat_date).equals(end));
            // start, end and the car
            assertEquals(3, overlays(map, Marker.class).size());
            assertEquals(baidu(added.get(2)).latitude, overlays(map, Marker.class).get(2).getPosition().latitude, 1e-5);
        } finally {
            added.forEach(server.table("track_fixes")::remove);
        }
    }

    @Test
    public void liveTrackingMovesTheCarAsNewFixesArrive() throws Exception {
        List<JsonObject> all = fixes(IMEI, "", "~");
        all.sort(Comparator.comparing(f -> f.get("gpsTime").getAsString()));
        JsonObject last = all.get(all.size() - 1);
        MapMainActivity hub = sharedCarHub();
        hub.findViewById(R.id.tv_track).performClick();
        MapTrackActivity track = Robolectric.buildActivity(MapTrackActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        View root = track.findViewById(android.R.id.content);
        await(() -> car(root) != null);
        assertEquals(baidu(last).latitude, car(root).getPosition().latitude, 1e-5);
        assertEquals(last.get("gpsTime").getAsString(), text(root, R.id.device_locate_date));
        assertTrue(text(root, R.id.device_status).startsWith("静止"));

        // the device reports three more fixes: the car runs to the newest and the line grows behind it
        List<JsonObject> added = report(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis(last) + 60000)), 3, 30);
        try {
            JsonObject newest = added.get(2);
            await(() -> text(root, R.id.device_locate_date).equals(newest.get("gpsTime").getAsString()));
            assertEquals(baidu(newest).latitude, car(root).getPosition().latitude, 1e-6);
            await(() -> overlays(root, Polyline.class).size() == 1);
        } finally {
            added.forEach(server.table("track_fixes")::remove);
        }
    }

    @Test
    public void aFenceIsCreatedListedEditedAndDeletedOnTheServer() throws Exception {
        MyLatLng at = baidu(server.find("devices", "imei", IMEI));
        MapMainActivity hub = sharedCarHub();
        hub.findViewById(R.id.tv_fence).performClick();
        MapFenceDetailsActivity list = Robolectric.buildActivity(MapFenceDetailsActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pl_list)).getRefreshableView();
        int before = fences().size();
        await(() -> fencesShown(rows).size() == before);

        // created: the server holds it, and the list shows it
        ((NavigationView) list.findViewById(R.id.nav_bar)).getRightButton().performClick();
        MapFenceEditActivity create = Robolectric.buildActivity(MapFenceEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.et_content)).setText("学校门口");
        create.findViewById(R.id.fence_in).performClick();
        create.findViewById(R.id.fence_add).performClick();
        create.findViewById(R.id.bt_save).performClick();
        await(() -> fences().size() == before + 1);
        JsonObject made = fences().get(before);
        assertEquals("学校门口", made.get("fenceName").getAsString());
        assertEquals("in", made.get("status").getAsString());
        assertEquals("250", made.get("radius").getAsString());
        assertEquals(at.latitude, made.getAsJsonArray("points").get(0).getAsJsonObject().get("lat").getAsDouble(), 1e-4);
        await(() -> fencesShown(rows).size() == before + 1);

        // edited: the editor draws the stored radius, and the server holds the new one
        int row = rows.getHeaderViewsCount() + fencesShown(rows).indexOf(made.get("fenceId").getAsString());
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.fl_fence_edit).performClick();
        MapFenceEditActivity edit = Robolectric.buildActivity(MapFenceEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        await(() -> ((FenceView) edit.findViewById(R.id.fence_view)).mRadiusText == 250);
        edit.findViewById(R.id.fence_add).performClick();
        edit.findViewById(R.id.bt_save).performClick();
        await(() -> made.get("radius").getAsString().equals("300") && edit.isFinishing());
        // the list reloads after the edit and shows the new radius
        await(() -> ((TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.tv_fence_range)).getText().toString().equals("方圆300米"));

        // deleted
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.fl_fence_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        await(() -> fences().size() == before && fencesShown(rows).size() == before);
        assertTrue(!fencesShown(rows).contains(made.get("fenceId").getAsString()));
    }

    @Test
    public void aWatchsTrackingSaysWhetherItIsOnline() throws Exception {
        for (String[] watch : new String[][]{{"868120000000003", "在线"}, {"868120000000012", "离线"}}) {
            MapMainActivity hub = Robolectric.buildActivity(MapMainActivity.class, TestApp.tapDevice(TestApp.home(), watch[0])).setup().get();
            hub.findViewById(R.id.tv_track).performClick();
            MapTrackSecondActivity track = Robolectric.buildActivity(MapTrackSecondActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
            View root = track.findViewById(android.R.id.content);
            await(() -> !text(root, R.id.device_locate_date).isEmpty());
            assertEquals(watch[1], text(root, R.id.device_status));
        }
    }

    /** Fixes the device reports from the time on, seconds apart, heading north from its last position. */
    private List<JsonObject> report(String from, int count, int seconds) throws Exception {
        long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(from).getTime();
        JsonObject device = server.find("devices", "imei", IMEI);
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            JsonObject f = new JsonObject();
            f.addProperty("imei", IMEI);
            f.addProperty("gpsTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t + i * seconds * 1000L)));
            f.addProperty("lat", String.format(Locale.ROOT, "%.5f", device.get("lat").getAsDouble() + 0.002 * (i + 1)));
            f.addProperty("lng", device.get("lng").getAsString());
            f.addProperty("gpsSpeed", 40);
            f.addProperty("direction", 0);
            f.addProperty("posType", "1");
            f.addProperty("speedType", "0");
            server.table("track_fixes").add(f);
            out.add(f);
        }
        return out;
    }

    private static long millis(JsonObject fix) throws java.text.ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fix.get("gpsTime").getAsString()).getTime();
    }

    private static List<Segment> segments(ListView rows) {
        List<Segment> out = new ArrayList<>();
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
            out.add((Segment) rows.getAdapter().getItem(i));
        }
        return out;
    }

    /** The days the calendar marks as having trips; clicks the day given. */
    private static Set<String> marked(ListView months, String click) {
        Set<String> out = new HashSet<>();
        for (int m = 0; m < months.getAdapter().getCount(); m++) {
            GridView grid = months.getAdapter().getView(m, null, months).findViewById(R.id.calendar_view);
            for (int c = 0; c < grid.getAdapter().getCount(); c++) {
                View cell = grid.getAdapter().getView(c, null, grid);
                Object day = cell.findViewById(R.id.calendar_day).getTag();
                if (cell.findViewById(R.id.device_routeDate).getVisibility() == View.VISIBLE) {
                    out.add((String) day);
                }
                if (day != null && day.equals(click)) {
                    grid.performItemClick(cell, c, c);
                }
            }
        }
        return out;
    }

    private List<JsonObject> fences() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.table("track_fences")) {
            if (IMEI.equals(e.getAsJsonObject().get("imei").getAsString())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static List<String> fencesShown(ListView rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof FenceBean) {
                out.add(((FenceBean) item).getFenceId());
            }
        }
        return out;
    }

    /** The car on the tracking map. */
    private static Marker car(View root) {
        for (Marker m : overlays(root, Marker.class)) {
            if (m.getExtraInfo() != null && m.getExtraInfo().getInt("marker") == 2) {
                return m;
            }
        }
        return null;
    }
}
