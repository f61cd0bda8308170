package com.fennovel.smarthome.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.TestApp;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.http.Api;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

import static com.fennovel.smarthome.activity.MessagesTest.rows;
import static com.fennovel.smarthome.activity.MessagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The phone/SMS alarm service: a set-up created with its types, number and device, then edited, as the list shows it. */
@RunWith(RobolectricTestRunner.class)
public class PhoMsgAlarmTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        SharedPre.getInstance(TestApp.initHttp()).saveToken("token-13800000000");
        Api.getInstance().initCommon();
    }

    /** The screen that the activity started last. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private JsonObject setUpOn(String imei) {
        for (JsonElement e : server.table("settings_phomsg")) {
            if (e.getAsJsonObject().get("imeis").getAsString().equals(imei)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void anAlarmIsCreatedEditedAndListed() {
        ActivityController<PhoMsgAlarmActivity> shown = Robolectric.buildActivity(PhoMsgAlarmActivity.class).setup();
        PhoMsgAlarmActivity list = shown.get();
        int before = server.table("settings_phomsg").size();
        TestApp.await(() -> rows(list).getCount() == before);

        // a row's 关联设备 before any set-up screen has opened: a second device joins, the screen closes, the row shows both
        rowOf(list, "老人手表").findViewById(R.id.phomsg_alarm_relation).performClick();
        PhoMsgAddDeviceActivity link = next(list, PhoMsgAddDeviceActivity.class);
        ListView linkList = (ListView) link.findViewById(R.id.phomsg_relation_imei_list);
        TestApp.await(() -> linkList.getAdapter().getCount() > 0);
        linkList.getAdapter().getView(1, null, linkList).findViewById(R.id.phomsg_imeis_check).performClick();
        link.findViewById(R.id.submit_layout).performClick();
        TestApp.await(link::isFinishing);
        shown.pause().resume();
        TestApp.await(() -> rowOf(list, "老人手表、后视镜") != null);

        // create: all types, the account's number (filled in), one device, by phone
        list.findViewById(R.id.right_tv_content).performClick();
        PhoMsgSetupActivity setup = next(list, PhoMsgSetupActivity.class);
        TestApp.await(() -> text(setup.getWindow().getDecorView(), R.id.phomsg_alarm_phone_one).equals("13800000000"));
        setup.findViewById(R.id.phomsg_alarm_type_layout).performClick();
        PhoMsgSetTypeActivity types = next(setup, PhoMsgSetTypeActivity.class);
        ListView typeList = (ListView) types.findViewById(R.id.phomsg_alarm_type_list);
        TestApp.await(() -> typeList.getAdapter().getCount() == server.table("profile_alarmTypes").size() + 2);
        types.findViewById(R.id.select_all_text).performClick();
        types.findViewById(R.id.submit_layout).performClick();
        setup.findViewById(R.id.phomsg_alarm_setting_add_device).performClick();
        PhoMsgAddDeviceActivity devices = next(setup, PhoMsgAddDeviceActivity.class);
        ListView deviceList = (ListView) devices.findViewById(R.id.phomsg_relation_imei_list);
        TestApp.await(() -> deviceList.getAdapter().getCount() == 11);
        deviceList.getAdapter().getView(0, null, deviceList).findViewById(R.id.phomsg_imeis_check).performClick();
        devices.findViewById(R.id.submit_layout).performClick();
        assertEquals("已关联 我的车", text(setup.getWindow().getDecorView(), R.id.phomsg_device_name_tv));
        setup.findViewById(R.id.viewTelAlarm).performClick();
        setup.findViewById(R.id.phomsg_alarm_save_button).performClick();
        TestApp.await(setup::isFinishing);
        JsonObject created = setUpOn("868120000000001");
        assertEquals("13800000000", created.get("receiveNumber1").getAsString());
        assertEquals("true", created.get("callStatus").getAsString());
        assertEquals("false", created.get("smsStatus").getAsString());
        assertEquals(server.table("profile_alarmTypes").size(), created.get("alarmTypes").getAsString().split(",").length);

        // back on the list, edit it: a second number, checked by SMS code, and SMS as well
        shown.pause().resume();
        TestApp.await(() -> "电话告警开启".equals(content(list, "我的车")));
        rowOf(list, "我的车").findViewById(R.id.phomsg_alarm_edit).performClick();
        PhoMsgSetupActivity edit = next(list, PhoMsgSetupActivity.class);
        edit.findViewById(R.id.phomsg_alarm_phone_two_layout).performClick();
        PhoMsgSetPhoneActivity phone = next(edit, PhoMsgSetPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.edit_phone)).setText("13900000009");
        phone.findViewById(R.id.but_req_verifica).performClick();
        TestApp.await(() -> server.find("sms", "account", "13900000009") != null);
        String code = null;
        for (JsonElement sms : server.table("sms")) {
            if (sms.getAsJsonObject().get("account").getAsString().equals("13900000009")) {
                code = sms.getAsJsonObject().get("captcha").getAsString();
            }
        }
        ((EditText) phone.findViewById(R.id.edit_verification_code)).setText(code);
        phone.findViewById(R.id.but_save).performClick();
        TestApp.await(() -> text(edit.getWindow().getDecorView(), R.id.phomsg_alarm_phone_two).equals("13900000009"));
        edit.findViewById(R.id.viewMsgAlarm).performClick();
        edit.findViewById(R.id.phomsg_alarm_save_button).performClick();
        TestApp.await(edit::isFinishing);
        assertEquals("13900000009", created.get("receiveNumber2").getAsString());
        assertEquals("true", created.get("smsStatus").getAsString());
        assertEquals("868120000000001", created.get("imeis").getAsString());

        shown.pause().resume();
        TestApp.await(() -> "电话告警开启、短信告警开启".equals(content(list, "我的车")));
        assertEquals(before + 1, rows(list).getCount());
    }

    /** The list's row of the set-up on that device (PhoMsgAlarmAdapter shows the device names in phomsg_alarm_imei). */
    private static View rowOf(Activity list, String deviceName) {
        for (int i = 0; i < rows(list).getCount(); i++) {
            View row = rows(list).getView(i, null, null);
            if (deviceName.equals(text(row, R.id.phomsg_alarm_imei))) {
                return row;
            }
        }
        return null;
    }

    private static String content(Activity list, String deviceName) {
        View row = rowOf(list, deviceName);
        return row == null ? null : text(row, R.id.phomsg_alarm_content);
    }
}
