package com.fennovel.smarthome.mapui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.fennovel.map.MyLatLng;
import com.fennovel.smarthome.TestApp;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.DevicesEntity;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device map and the screens only it opens: panorama, offline maps, SOS settings, temperatures. */
@RunWith(RobolectricTestRunner.class)
public class MapHubTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        SharedPre.getInstance(TestApp.initHttp()).saveToken("token-13800000000");
        SharedPre.getInstance(TestApp.initHttp()).saveUserID("1");
        Api.getInstance().initCommon();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void homesCarRowOpensTheTrackerHubAtTheServersPositionWithItsFunctions() {
        String imei = "868120000000001";
        Intent opened = TestApp.tapDevice(TestApp.home(), imei);
        assertEquals("tuqiang", opened.getStringExtra("deviceType"));
        MapMainActivity hub = Robolectric.buildActivity(MapMainActivity.class, opened).setup().get();
        MyLatLng gps = new MyLatLng(22.549, 114.066);
        MyLatLng shown = gps.gpsConversion(gps);
        MapView map = (MapView) ((ViewGroup) hub.findViewById(R.id.map_view)).getChildAt(0);
        TestApp.await(() -> map.getMap().getMapStatus().target.latitude != 39.915);
        MapStatus status = map.getMap().getMapStatus();
        assertEquals(shown.latitude, status.target.latitude, 1e-5);
        assertEquals(shown.longitude, status.target.longitude, 1e-5);
        TestApp.await(() -> text(hub, R.id.tuqiang_tv_addres).equals("广东省深圳市"));
        assertTrue(text(hub, R.id.tuqiang_tv_status).startsWith("静止"));
        assertEquals("卫星定位：9", text(hub, R.id.tuqiang_tv_loacte));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.tv_control).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.tv_sos).getVisibility());

        hub.findViewById(R.id.tv_trace).performClick();
        Intent trace = next(hub);
        assertEquals(MapDevicePointActivity.class.getName(), trace.getComponent().getClassName());
        assertEquals(imei, trace.getStringExtra("imei"));
        assertEquals("我的车", trace.getStringExtra("devicename"));
        hub.findViewById(R.id.tv_track).performClick();
        Intent track = next(hub);
        assertEquals(MapTrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("1", track.getStringExtra("devicestatus"));
        hub.findViewById(R.id.tv_fence).performClick();
        Intent fence = next(hub);
        assertEquals(MapFenceDetailsActivity.class.getName(), fence.getComponent().getClassName());
        assertEquals("1", fence.getStringExtra("userId"));
        assertEquals(shown.latitude, fence.getFloatExtra("lat", 0), 1e-5);
        assertEquals("device", fence.getStringExtra("position_type"));
        ((NavigationView) hub.findViewById(R.id.nav_bar)).getRightButton().performClick();
        assertEquals("com.fennovel.smarthome.tuqiang.activity.TuqiangDetailsActivity", next(hub).getComponent().getClassName());
    }

    @Test
    public void thePanoramaOpensOrSaysNoneExists() {
        MapPanoramaActivity beijing = Robolectric.buildActivity(MapPanoramaActivity.class,
                new Intent().putExtra("lng", 116.404f).putExtra("lag", 39.915f)).setup().get();
        assertFalse(beijing.isFinishing());
        MapPanoramaActivity sea = Robolectric.buildActivity(MapPanoramaActivity.class,
                new Intent().putExtra("lng", 120f).putExtra("lag", 10f)).setup().get();
        TestApp.await(sea::isFinishing);
        assertFalse(beijing.isFinishing());
        assertEquals("该位置没有全景图像!", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString());
    }

    @Test
    public void anOfflineCityDownloads() {
        OfflineMapActivity offline = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
        RecyclerView cities = offline.findViewById(R.id.city_recycler_view);
        View beijing = cities.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("北京市", ((TextView) beijing.findViewById(R.id.item_city_name)).getText().toString());
        beijing.findViewById(R.id.item_city_status).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MKOLUpdateElement.FINISHED, Global.getOffline().getUpdateInfo(131).status);
        offline.findViewById(R.id.navigationbar_loaded_RB).performClick();
        RecyclerView done = offline.findViewById(R.id.done_recycler_view);
        assertEquals(1, done.getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) offline.findViewById(R.id.loading_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void sosSettingsAreSavedOnTheServer() {
        String imei = "868120000000002";
        SosAramlActivity sos = Robolectric.buildActivity(SosAramlActivity.class, new Intent().putExtra("imei", imei)).setup().get();
        sos.findViewById(R.id.sos_txt).performClick();
        SosAramlSettingActivity settings = Robolectric.buildActivity(SosAramlSettingActivity.class, next(sos)).setup().get();
        Switch onOff = settings.findViewById(R.id.up_switch);
        TestApp.await(() -> text(settings, R.id.sos_video_txt).equals("5 S"));
        assertTrue(onOff.isChecked());

        onOff.performClick();
        TestApp.await(() -> server.find("map_sos", "imei", imei).get("onOff").getAsString().equals("off"));
        settings.findViewById(R.id.sos_video_layout).performClick();
        ListView times = ShadowDialog.getLatestDialog().findViewById(R.id.prompt_tone_list);
        times.performItemClick(null, 4, 0);
        TestApp.await(() -> server.find("map_sos", "imei", imei).get("recordTime").getAsString().equals("7"));
        TestApp.await(() -> text(settings, R.id.sos_video_txt).equals("7 S"));
    }

    @Test
    public void temperaturesAreListedNewestFirst() {
        TemperatureRecordActivity records = Robolectric.buildActivity(TemperatureRecordActivity.class,
                new Intent().putExtra("imei", "868120000000007")).setup().get();
        ListAdapter rows = ((HeaderViewListAdapter) ((PullToRefreshListView) records.findViewById(R.id.pl_list))
                .getRefreshableView().getAdapter()).getWrappedAdapter();
        TestApp.await(() -> rows.getCount() == 3);
        View newest = rows.getView(0, null, null);
        assertEquals("26.5℃", ((TextView) newest.findViewById(R.id.tv_temperature)).getText().toString());
        assertEquals("80%", ((TextView) newest.findViewById(R.id.tv_electricity)).getText().toString());
    }
}
