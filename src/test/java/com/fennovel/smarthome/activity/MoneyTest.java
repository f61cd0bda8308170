package com.fennovel.smarthome.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.TestApp;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.AudioEntity;
import com.fennovel.smarthome.frame.http.Api;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

/** Mine's money rows: consumption with its filter, favourite recordings. */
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
    public void favouritesAreListedAndOneIsRemoved() {
        for (String id : new String[]{"fav-1", "fav-2"}) {
            JsonObject f = new JsonObject();
            f.addProperty("id", id);
            f.addProperty("deviceId", "868120000000001");
            f.addProperty("key", "settings/" + id + ".amr");
            f.addProperty("fname", id + ".amr");
            f.addProperty("fileType", "AUDIO");
            f.addProperty("recordDate", "2026-12-13 0" + id.charAt(4) + ":00:00");
            f.addProperty("enshrine", "1");
            server.table("media_files").add(f);
        }
        int all = 0;
        for (JsonElement f : server.table("media_files")) {
            all += f.getAsJsonObject().has("enshrine") && f.getAsJsonObject().get("enshrine").getAsString().equals("1") ? 1 : 0;
        }
        int favourites = all;

        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        TestApp.await(() -> rows(collect).getCount() == favourites);

        collect.findViewById(R.id.right_button).performClick();
        for (int i = 0; i < favourites; i++) {
            if ("fav-2".equals(((AudioEntity) rows(collect).getItem(i)).getId())) {
                rows(collect).getView(i, null, null).findViewById(R.id.device_record_item_cb).performClick();
            }
        }
        collect.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        TestApp.await(() -> rows(collect).getCount() == favourites - 1);
        assertEquals("0", server.find("media_files", "id", "fav-2").get("enshrine").getAsString());
        assertEquals("1", server.find("media_files", "id", "fav-1").get("enshrine").getAsString());
    }
}
