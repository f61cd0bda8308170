package com.fennovel.smarthome.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.TestApp;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.AudioEntity;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.smarthome.mapui.MapMainActivity;
import com.fennovel.smarthome.media.activity.MediaRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import static com.fennovel.smarthome.activity.MessagesTest.rows;
import static com.fennovel.smarthome.activity.MessagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Mine's money rows: consumption with its filter, favourite recordings (kept on a device's recordings screen). */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        SharedPre.getInstance(TestApp.initHttp()).saveToken("token-13800000000");
        Api.getInstance().initCommon();
    }

    @Test
    public void consumptionIsListedAndFilteredBySmsAndDates() {
        ConsumeActivity consume = Robolectric.buildActivity(ConsumeActivity.class).setup().get();
        TestApp.await(() -> rows(consume).getCount() == 4);

        consume.findViewById(R.id.right_button).performClick();
        MineFilterActivity filter = Robolectric.buildActivity(MineFilterActivity.class, shadowOf(consume).getNextStartedActivity()).setup().get();
        ((CheckBox) filter.findViewById(R.id.cb_duanxin)).setChecked(true);
        ((TextView) filter.findViewById(R.id.tv_start_time)).setText("2026-12-12");
        ((TextView) filter.findViewById(R.id.tv_end_time)).setText("2026-12-13");
        filter.findViewById(R.id.tv_yes).performClick();

        TestApp.await(() -> rows(consume).getCount() == 2);
        View newest = rows(consume).getView(0, null, null);
        assertEquals("低电告警", text(newest, R.id.consune_alarm_type));
        assertEquals("-1", text(newest, R.id.xiaofei_tv_sms));
        assertEquals(View.GONE, newest.findViewById(R.id.xiaofei_tv_call).getVisibility());
        assertEquals("2", server.received.get(server.received.size() - 1).params.get("alarmPushType"));
    }

    @Test
    public void aRecordingKeptOnTheKnapsacksHubIsListedUnderFavouritesAndRemovedThere() {
        MainActivity main = TestApp.home();
        MapMainActivity hub = Robolectric.buildActivity(MapMainActivity.class, TestApp.tapDevice(main, "868120000000005")).setup().get();
        hub.findViewById(R.id.tv_record).performClick();
        MediaRecordActivity records = Robolectric.buildActivity(MediaRecordActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        ListAdapter recordRows = ((HeaderViewListAdapter) ((PullToRefreshListView) records.findViewById(R.id.record_list_listview)).getRefreshableView().getAdapter()).getWrappedAdapter();
        TestApp.await(() -> recordRows.getCount() == 2);
        AudioEntity kept = (AudioEntity) recordRows.getItem(0);
        recordRows.getView(0, null, null).findViewById(R.id.device_record_collect).performClick();
        TestApp.await(() -> "1".equals(kept.enshrine));
        assertEquals("1", server.find("record_files", "id", kept.getId()).get("enshrine").getAsString());

        main.findViewById(R.id.main_radio_mine).performClick();
        TestApp.await(() -> main.findViewById(R.id.mine_fragment_collect_layout) != null);
        main.findViewById(R.id.mine_fragment_collect_layout).performClick();
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestApp.await(() -> rows(collect).getCount() == 1);
        assertEquals(kept.getId(), ((AudioEntity) rows(collect).getItem(0)).getId());
        // the shared link names the file by its share key alone, not by the user's token
        rows(collect).getView(0, null, null).findViewById(R.id.device_record_share).performClick();
        TestApp.await(() -> TestApp.sharedLink(collect) != null);
        assertEquals("http://api.vendor.example/route/app?sign=YOUR_SIGN&app_key=YOUR_APP_KEY&method=jimi.smarthome.device.share.getShareFileResponse"
                + "&timestamp=2017-11-20%2016:10:58&fileInfo=" + server.find("record_files", "id", kept.getId()).get("key").getAsString(), TestApp.sharedLink(collect));

        collect.findViewById(R.id.right_button).performClick();
        rows(collect).getView(0, null, null).findViewById(R.id.device_record_item_cb).performClick();
        collect.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        TestApp.await(() -> rows(collect).getCount() == 0);
        assertEquals("0", server.find("record_files", "id", kept.getId()).get("enshrine").getAsString());
    }
}
