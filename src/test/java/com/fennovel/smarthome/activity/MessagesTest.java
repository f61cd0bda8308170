package com.fennovel.smarthome.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.TestApp;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home message rows' screens: system news, payment vouchers, device alarms and an alarm's detail. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        SharedPre.getInstance(TestApp.initHttp()).saveToken("token-13800000000");
        Api.getInstance().initCommon();
    }

    /** The rows of the screen's pull-to-refresh list. */
    static ListAdapter rows(Activity activity) {
        ListAdapter adapter = ((PullToRefreshListView) activity.findViewById(R.id.common_listview)).getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void newsAndVouchersAreListedNewestFirstAndTheirHomeBadgesCleared() {
        SystemNewsActivity news = Robolectric.buildActivity(SystemNewsActivity.class, new Intent().putExtra("num", 3)).setup().get();
        TestApp.await(() -> rows(news).getCount() == 3);
        assertEquals("电话短信告警上线", text(rows(news).getView(0, null, null), R.id.system_title));
        assertEquals(3, SharedPre.getInstance(news).getSysMarkNum());

        PaymentVoucherActivity vouchers = Robolectric.buildActivity(PaymentVoucherActivity.class, new Intent().putExtra("num", 2)).setup().get();
        TestApp.await(() -> rows(vouchers).getCount() == 2);
        View newest = rows(vouchers).getView(0, null, null);
        assertEquals("20.00", text(newest, R.id.pay_money));
        assertEquals("微信", text(newest, R.id.pay_type));
        assertEquals("未支付", text(newest, R.id.pay_state));
        assertEquals("已支付", text(rows(vouchers).getView(1, null, null), R.id.pay_state));
    }

    @Test
    public void alarmsOfAllDevicesOrOfOneAreListedOpenedOnTheMapAndDeleted() {
        JsonObject mine = new JsonObject();
        mine.addProperty("id", "test-alarm");
        mine.addProperty("imei", "868120000000009");
        mine.addProperty("alarmName", "震动告警");
        mine.addProperty("alarmTime", "2099-01-01 00:00:00");
        mine.addProperty("lat", "22.55");
        mine.addProperty("lng", "114.064");
        server.table("settings_alarms").add(mine);
        int all = server.table("settings_alarms").size();

        DeviceAlarmActivity alarms = Robolectric.buildActivity(DeviceAlarmActivity.class,
                new Intent().putExtra("imei", "").putExtra("show_back_home", false)).setup().get();
        TestApp.await(() -> rows(alarms).getCount() == all);
        View newest = rows(alarms).getView(0, null, null);
        assertEquals("震动告警", text(newest, R.id.alarm_content));
        assertEquals("车位锁", text(newest, R.id.alarm_device));

        newest.findViewById(R.id.rootView).performClick();
        AlarmDetailActivity detail = Robolectric.buildActivity(AlarmDetailActivity.class, shadowOf(alarms).getNextStartedActivity()).setup().get();
        assertTrue(text(detail.getWindow().getDecorView(), R.id.alarm_detail_info).startsWith("车位锁(868120000000009)\n震动告警\n2099-01-01"));

        // delete mode: the selected alarm goes, on the server too
        alarms.findViewById(R.id.right_button).performClick();
        rows(alarms).getView(0, null, null).findViewById(R.id.rootView).performClick();
        alarms.findViewById(R.id.tv_delete).performClick();
        TestApp.await(() -> rows(alarms).getCount() == all - 1);
        assertNull(server.find("settings_alarms", "id", "test-alarm"));

        DeviceAlarmActivity ofOne = Robolectric.buildActivity(DeviceAlarmActivity.class,
                new Intent().putExtra("imei", "868120000000003")).setup().get();
        TestApp.await(() -> rows(ofOne).getCount() == 2);
        assertEquals("868120000000003", server.received.get(server.received.size() - 1).params.get("imei"));
    }
}
