package com.fennovel.smarthome.devices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.TestApp;
import com.fennovel.smarthome.activity.DeviceAddActivity;
import com.fennovel.smarthome.activity.MainActivity;
import com.fennovel.smarthome.beibao.activity.KnapsackDetailsActivity;
import com.fennovel.smarthome.beibao.activity.KnapsackEditActivity;
import com.fennovel.smarthome.elderly.activity.ElderlyMoreActivity;
import com.fennovel.smarthome.elderly.activity.ElderlyNetworkSettingActivity;
import com.fennovel.smarthome.elderly.activity.ElderlyUserFileActivity;
import com.fennovel.smarthome.elderly.utils.StepView;
import com.fennovel.smarthome.frame.activity.DeviceShareActivity;
import com.fennovel.smarthome.frame.activity.TuqiangIconSelectActivity;
import com.fennovel.smarthome.frame.common.Res;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.DevicesEntity;
import com.fennovel.smarthome.frame.entity.ShareUser;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.mapui.MapMainActivity;
import com.fennovel.smarthome.mirror.activity.MirrorDetailsActivity;
import com.fennovel.smarthome.modes.studentcard.activity.AttendanceActivity;
import com.fennovel.smarthome.modes.studentcard.activity.AttendanceListActivity;
import com.fennovel.smarthome.modes.studentcard.activity.StudentCardDetailsActivity;
import com.fennovel.smarthome.modes.studentcard.activity.StudentCardEditActivity;
import com.fennovel.smarthome.tachograph.activity.TachographDetailsActivity;
import com.fennovel.smarthome.tachograph.activity.TachographEditActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device detail screens, their edit screens, icons, sharing and the student card's attendance, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
    private StubServer server;
    private JsonArray devices;
    private JsonArray shares;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        SharedPre.getInstance(TestApp.initHttp()).saveToken("token-13800000000");
        Api.getInstance().initCommon();
        devices = server.table("devices").deepCopy();
        shares = server.table("devices_shares").deepCopy();
    }

    /** Other tests read the same store: the seeded devices and shares go back as they were. */
    @After
    public void restore() {
        for (JsonElement e : devices) {
            JsonObject row = server.find("devices", "imei", e.getAsJsonObject().get("imei").getAsString());
            row.keySet().retainAll(e.getAsJsonObject().keySet());
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                row.add(field.getKey(), field.getValue());
            }
        }
        JsonArray now = server.table("devices_shares");
        while (now.size() > 0) {
            now.remove(0);
        }
        now.addAll(shares);
    }

    private JsonObject device(String imei) {
        return server.find("devices", "imei", imei);
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString();
    }

    /** Opens the edit screen the row opens, saves the text and hands the result back. */
    private <T extends Activity> T edit(Activity details, int row, Class<T> cls, String value) throws Exception {
        details.findViewById(row).performClick();
        Intent intent = shadowOf(details).getNextStartedActivityForResult().intent;
        T edit = start(cls, intent);
        ((EditText) edit.findViewById(R.id.et_modify_content)).setText(value);
        cls.getMethod("save", android.view.View.class).invoke(edit, (Object) null);
        TestApp.await(edit::isFinishing);
        shadowOf(details).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        return edit;
    }

    @Test
    public void knapsackShowsTheServersDeviceAndIsRenamed() throws Exception {
        String imei = "868120000000005";
        KnapsackDetailsActivity details = start(KnapsackDetailsActivity.class, new Intent().putExtra("imei", imei).putExtra("icon", "1"));
        TestApp.await(() -> text(details, R.id.mirror_device_name).equals("书包"));
        assertEquals("144000000005", text(details, R.id.mirror_device_sim));
        assertEquals("13900000005", text(details, R.id.mirror_terminal));

        // an empty name is refused before anything is sent
        details.findViewById(R.id.fl_modify_device_name).performClick();
        KnapsackEditActivity empty = start(KnapsackEditActivity.class, shadowOf(details).getNextStartedActivityForResult().intent);
        ((EditText) empty.findViewById(R.id.et_modify_content)).setText("");
        int sent = server.received.size();
        empty.save(null);
        assertEquals("请输入修改内容!", toast());
        assertEquals(sent, server.received.size());

        edit(details, R.id.fl_modify_device_name, KnapsackEditActivity.class, "小明的书包");
        assertEquals("小明的书包", device(imei).get("name").getAsString());
        assertEquals("小明的书包", text(details, R.id.mirror_device_name));
    }

    @Test
    public void tachographKeepsAPhoneAndANewIcon() throws Exception {
        String imei = "868120000000004";
        TachographDetailsActivity details = start(TachographDetailsActivity.class, new Intent().putExtra("imei", imei).putExtra("icon", "1"));
        TestApp.await(() -> text(details, R.id.mirror_terminal).equals("13900000004"));
        edit(details, R.id.fl_terminal, TachographEditActivity.class, "13911112222");
        assertEquals("13911112222", device(imei).get("phone").getAsString());
        assertEquals("13911112222", text(details, R.id.mirror_terminal));

        details.findViewById(R.id.fl_device_terminal).performClick();
        Intent toIcons = shadowOf(details).getNextStartedActivityForResult().intent;
        TuqiangIconSelectActivity icons = start(TuqiangIconSelectActivity.class, toIcons);
        GridView grid = icons.findViewById(R.id.tuqiang_gv_icon);
        assertEquals(3, grid.getCount());
        grid.performItemClick(null, 2, 2);
        icons.findViewById(R.id.tuqiang_bt_save).performClick();
        TestApp.await(icons::isFinishing);
        assertEquals("3", device(imei).get("icon").getAsString());
        shadowOf(details).receiveResult(toIcons, shadowOf(icons).getResultCode(), shadowOf(icons).getResultIntent());
        // the background is chosen from the new icon and the imei, as when the screen opened
        assertEquals(Res.getDrawableID("3", imei), shadowOf(((ImageView) details.findViewById(R.id.tuqiang_iv_bg)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void mirrorUnbindRemovesTheDeviceWithOneToast() {
        String imei = "868120000000002";
        MirrorDetailsActivity details = start(MirrorDetailsActivity.class, new Intent().putExtra("imei", imei).putExtra("icon", "1"));
        TestApp.await(() -> text(details, R.id.mirror_device_name).equals("后视镜"));
        details.findViewById(R.id.btn_delete_device).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        TestApp.await(details::isFinishing);
        assertEquals("", device(imei).get("userId").getAsString());
        assertEquals(0, shares(imei));
        assertEquals("成功", toast());
    }

    @Test
    public void elderlyWatchShowsItsVersionAndKeepsItsUser() {
        String imei = "868120000000003";
        ElderlyMoreActivity more = start(ElderlyMoreActivity.class, new Intent().putExtra("imei", imei));
        TestApp.await(() -> text(more, R.id.tv_device_name).equals("老人手表"));
        assertEquals("13900000003", text(more, R.id.tv_phone));

        more.findViewById(R.id.fl_elderly_soft_version).performClick();
        TestApp.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("GS03_V2.1.5_20261101", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.push_img_mc_types_tv)).getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        more.findViewById(R.id.fl_elderly_user).performClick();
        AlertDialog users = ShadowAlertDialog.getLatestAlertDialog();
        users.findViewById(R.id.child).performClick();
        TestApp.await(() -> device(imei).has("userIdentity"));
        assertEquals("child", device(imei).get("userIdentity").getAsString());
        assertEquals("孩子", text(more, R.id.elderly_user));
    }

    @Test
    public void elderlyNetworkIsSwitchedBySmsAndUserFilesShown() {
        assertTrue(start(ElderlyUserFileActivity.class, new Intent()).findViewById(R.id.elderly_list).isShown());
        ElderlyNetworkSettingActivity network = start(ElderlyNetworkSettingActivity.class, new Intent().putExtra("phone", "13900000003").putExtra("deviceType", "JM11"));
        assertTrue(((StepView) ((android.view.ViewGroup) network.findViewById(R.id.tvDes).getParent()).getChildAt(1)).isShown());
        network.findViewById(R.id.elderly_open_nerwork).performClick();
        Intent sms = shadowOf(network).getNextStartedActivity();
        assertEquals("smsto:13900000003", sms.getDataString());
        assertEquals("GPRSON#", sms.getStringExtra("sms_body"));
    }

    @Test
    public void studentCardIsRenamed() throws Exception {
        String imei = "868120000000008";
        StudentCardDetailsActivity details = start(StudentCardDetailsActivity.class, new Intent().putExtra("imei", imei));
        TestApp.await(() -> text(details, R.id.mirror_device_name).equals("学生卡"));
        edit(details, R.id.fl_modify_device_name, StudentCardEditActivity.class, "小明的学生卡");
        assertEquals("小明的学生卡", device(imei).get("deviceName").getAsString());
        assertEquals("小明的学生卡", text(details, R.id.mirror_device_type));
    }

    @Test
    public void theOwnerSharesADeviceThatASecondAccountBindsByItsCodeAndTheOwnerRemovesIt() {
        String imei = "868120000000005";
        MapMainActivity hub = start(MapMainActivity.class, TestApp.tapDevice(TestApp.home(), imei));
        ((NavigationView) hub.findViewById(R.id.nav_bar)).getRightButton().performClick();
        KnapsackDetailsActivity details = start(KnapsackDetailsActivity.class, shadowOf(hub).getNextStartedActivity());
        TestApp.await(() -> details.findViewById(R.id.btn_share_device).isShown());
        details.findViewById(R.id.btn_share_device).performClick();
        Intent sharing = shadowOf(details).getNextStartedActivity();
        DeviceShareActivity share = start(DeviceShareActivity.class, sharing);
        TestApp.await(() -> text(share, R.id.share_code).length() > 0);
        assertEquals("书包", text(share, R.id.share_device_name));

        // a second account adds the device by the code, as shared, and sees it on Home
        MainActivity other = TestApp.home("2", "token-13800000003");
        other.getHomeFragment().getNav().getRightButton().performClick();
        DeviceAddActivity add = start(DeviceAddActivity.class, shadowOf(other).getNextStartedActivity());
        // typed on the keyboard: the field keeps what its input type lets through
        EditText field = add.findViewById(R.id.device_add_imei);
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text(share, R.id.share_code).toCharArray())) {
            field.dispatchKeyEvent(key);
        }
        assertEquals(text(share, R.id.share_code), field.getText().toString());
        add.findViewById(R.id.device_add_submit).performClick();
        TestApp.await(add::isFinishing);
        Intent opened = TestApp.tapDevice(TestApp.home("2", "token-13800000003"), imei);
        assertEquals(MapMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", ((DevicesEntity) opened.getSerializableExtra("device")).getIsMaster());

        // the owner sees that account among the shared users and removes it
        TestApp.home();
        DeviceShareActivity again = start(DeviceShareActivity.class, sharing);
        ListView list = again.findViewById(R.id.share_list);
        TestApp.await(() -> list.getCount() == 3);
        assertEquals("13800000003", ((ShareUser) list.getAdapter().getItem(2)).getAccount());
        list.getAdapter().getView(2, null, list).findViewById(R.id.user_unbind).performClick();
        TestApp.await(() -> list.getCount() == 2);
        assertEquals(2, shares(imei));
    }

    private int shares(String imei) {
        int n = 0;
        for (JsonElement e : server.table("devices_shares")) {
            n += e.getAsJsonObject().get("imei").getAsString().equals(imei) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void attendanceIsListedForAChosenRangeAndByDay() {
        String imei = "868120000000008";
        AttendanceActivity attendance = start(AttendanceActivity.class, new Intent().putExtra("imei", imei));
        TestApp.await(() -> !attendance.findViewById(R.id.views_loading_view_layout).isShown());
        attendance.findViewById(R.id.student_list_select_date_layout).performClick();
        Intent toCalendar = shadowOf(attendance).getNextStartedActivityForResult().intent;
        shadowOf(attendance).receiveResult(toCalendar, Activity.RESULT_OK, new Intent().putExtra("startTime", "2026-12-10").putExtra("endTime", "2026-12-11"));
        ListView list = ((com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshListView) attendance.findViewById(R.id.common_listview)).getRefreshableView();
        TestApp.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 4);
        assertEquals("2026-12-10", text(attendance, R.id.start_time_tv));

        // today's records, added now, under the calendar's day
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonObject in = new JsonObject();
        in.addProperty("id", "t1");
        in.addProperty("imei", imei);
        in.addProperty("alarmName", "到校");
        in.addProperty("alarmTime", today + " 07:30:00");
        in.addProperty("addr", "学校");
        server.table("devices_attendance").add(in);
        try {
            AttendanceListActivity byDay = start(AttendanceListActivity.class, new Intent().putExtra("imei", imei));
            TestApp.await(() -> text(byDay, R.id.in_out_text).startsWith("今日进出记录"));
            int todays = 0;
            for (JsonElement e : server.table("devices_attendance")) {
                todays += e.getAsJsonObject().get("alarmTime").getAsString().startsWith(today) ? 1 : 0;
            }
            assertEquals("今日进出记录 (" + todays + "条)", text(byDay, R.id.in_out_text));
            assertFalse(todays == 0);
        } finally {
            server.table("devices_attendance").remove(in);
        }
    }
}
