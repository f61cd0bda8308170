package com.fennovel.smarthome.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.along.zxinglibrary.zxing.activity.CaptureActivity;
import com.fennovel.smarthome.R;
import com.fennovel.smarthome.TestApp;
import com.fennovel.smarthome.adapter.HomeFragmentAdapter;
import com.fennovel.smarthome.fragment.HomeFragment;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import cn.jpush.android.api.JPushInterface;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the login and the main screen's tabs, from the launcher, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    private static final String TOKEN = "token-13800000000";
    private StubServer server;
    private Application app;
    private SharedPre pre;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        app = TestApp.initHttp();
        pre = SharedPre.getInstance(app);
        // signed out, no gesture lock (SharedPre outlives a test's app)
        pre.saveToken("");
        pre.saveAutoLogin(false);
        pre.openGesturePwd("1", false);
    }

    private void signedIn(String token) {
        pre.saveToken(token);
        pre.saveUserID("1");
        pre.saveAutoLogin(true);
    }

    /** The launcher, once the language pack has loaded and it has routed. */
    private LoginActivity launch() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestApp.await(() -> login.isFinishing() || login.findViewById(R.id.login_form).getVisibility() == View.VISIBLE);
        return login;
    }

    private static Intent started(Activity from, Class<?> to) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The main screen that the finished launcher opened, with Home's first list shown. */
    private ActivityController<MainActivity> main(LoginActivity login) {
        TestApp.await(login::isFinishing);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started(login, MainActivity.class)).setup();
        TestApp.await(() -> !rows(main.get()).isEmpty());
        return main;
    }

    private ActivityController<MainActivity> openMain() {
        signedIn(TOKEN);
        return main(launch());
    }

    /** Home's rows as the user reads them: the second line (a message, or "IMEI:" and the device's IMEI). */
    private static Set<String> rows(MainActivity main) {
        HomeFragment home = main.getHomeFragment();
        HomeFragmentAdapter adapter = home.getAdapter();
        Set<String> rows = new TreeSet<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, home.getListview().getRefreshableView());
            rows.add(((TextView) row.findViewById(R.id.main_list_item_content)).getText().toString());
        }
        return rows;
    }

    /** The user's devices in the server's store, as Home shows them. */
    private Set<String> devices() {
        Set<String> out = new TreeSet<>();
        for (JsonElement e : server.table("devices")) {
            if ("1".equals(e.getAsJsonObject().get("userId").getAsString())) {
                out.add("IMEI:" + e.getAsJsonObject().get("imei").getAsString());
            }
        }
        return out;
    }

    /** The newest of the user's rows of the table. */
    private String newest(String table, String time, String field) {
        JsonObject newest = null;
        for (JsonElement e : server.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if ("1".equals(o.get("userId").getAsString()) && (newest == null || o.get(time).getAsString().compareTo(newest.get(time).getAsString()) > 0)) {
                newest = o;
            }
        }
        return newest.get(field).getAsString();
    }

    private static Set<String> deviceRows(MainActivity main) {
        Set<String> out = new TreeSet<>(rows(main));
        out.removeIf(row -> !row.startsWith("IMEI:"));
        return out;
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.toast_msg)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String lastCode(int since) {
        TestApp.await(() -> server.table("sms").size() > since);
        return server.table("sms").get(server.table("sms").size() - 1).getAsJsonObject().get("captcha").getAsString();
    }

    @Test
    public void startShowsTheFormOrOpensTheMainScreenOrTheGestureLock() {
        LoginActivity form = launch();
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());

        signedIn(TOKEN);
        LoginActivity auto = launch();
        assertTrue(auto.isFinishing());
        started(auto, MainActivity.class);

        pre.saveGesturePwd("1", "14789");
        pre.openGesturePwd("1", true);
        LoginActivity locked = launch();
        assertTrue(locked.isFinishing());
        assertTrue(started(locked, GestureLockActivity.class).getBooleanExtra("showOther", false));
    }

    @Test
    public void passwordLoginLandsOnTheMainScreenWithTheUsersDevices() {
        LoginActivity login = launch();
        JsonObject user = server.find("users", "userId", "1");
        type(login, R.id.login_account, user.get("account").getAsString());
        type(login, R.id.login_password, user.get("password").getAsString());
        login.findViewById(R.id.login_submit).performClick();
        assertEquals(devices(), deviceRows(main(login).get()));
        assertEquals(TOKEN, pre.getToken());
    }

    @Test
    public void smsLoginRefusesAWrongCodeAndLandsOnTheMainScreenWithTheRightOne() {
        LoginActivity login = launch();
        login.findViewById(R.id.login_switch).performClick();
        type(login, R.id.login_account, "13800000000");
        int sent = server.table("sms").size();
        login.findViewById(R.id.login_get_code).performClick();
        String code = lastCode(sent);

        type(login, R.id.login_password, "000000");
        login.findViewById(R.id.login_submit).performClick();
        TestApp.await(() -> toast().equals("验证码错误"));
        assertFalse(login.isFinishing());

        type(login, R.id.login_password, code);
        login.findViewById(R.id.login_submit).performClick();
        assertEquals(devices(), deviceRows(main(login).get()));
    }

    @Test
    public void aReplyWithCode1004ClearsTheTokenAndReturnsToLogin() {
        signedIn("token-expired");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(launch(), MainActivity.class)).setup().get();
        TestApp.await(() -> pre.getToken().isEmpty());
        assertFalse(pre.getAutoLogin());
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (!LoginActivity.class.getName().equals(next.getComponent().getClassName()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeListsMessagesAndDevicesAndUnbindsADeviceOnLongPress() {
        MainActivity main = openMain().get();
        Set<String> rows = rows(main);
        assertTrue(rows.contains(newest("settings_messages", "createTime", "content")));
        assertTrue(rows.contains(newest("settings_vouchers", "payTime", "payTitle")));
        assertEquals(devices(), deviceRows(main));

        HomeFragment home = main.getHomeFragment();
        ListView list = home.getListview().getRefreshableView();
        int index = home.getList().indexOf(home.getList().stream().filter(r -> r.getContent().equals("868120000000009")).findFirst().get());
        JsonObject device = server.find("devices", "imei", "868120000000009");
        try {
            list.getOnItemLongClickListener().onItemLongClick(list, home.getAdapter().getView(index, null, list), index + 1, 0);
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.home_frame_pop_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            TestApp.await(() -> !rows(main).contains("IMEI:868120000000009"));
            assertEquals("", device.get("userId").getAsString());
            assertEquals(devices(), deviceRows(main));
        } finally {
            device.addProperty("userId", "1");
        }
    }

    @Test
    public void homeShowsEachDevicesStateAsTheServerHoldsItAndRefusesAnExpiredOne() {
        MainActivity main = openMain().get();
        HomeFragment home = main.getHomeFragment();
        Map<String, String> states = new TreeMap<>();
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            View row = home.getAdapter().getView(i, null, home.getListview().getRefreshableView());
            states.put(((TextView) row.findViewById(R.id.main_list_item_content)).getText().toString(),
                    ((TextView) row.findViewById(R.id.main_list_item_state)).getText().toString());
        }
        assertEquals("静止", states.get("IMEI:868120000000001"));
        assertEquals("在线", states.get("IMEI:868120000000003"));
        assertEquals("运动", states.get("IMEI:868120000000005"));
        assertEquals("已过期", states.get("IMEI:868120000000011"));
        assertEquals("未激活", states.get("IMEI:868120000000012"));

        assertNull(TestApp.tapDevice(main, "868120000000011"));
        assertEquals("设备已过期，暂不能使用，请联系您的服务商进行续费。", toast());
    }

    @Test
    public void aPushedMessageRefreshesHome() {
        MainActivity main = openMain().get();
        JsonObject message = new JsonObject();
        message.addProperty("userId", "1");
        message.addProperty("createTime", "2099-01-01 08:00:00");
        message.addProperty("content", "推送来的新消息");
        server.table("settings_messages").add(message);
        try {
            assertTrue(JPushInterface.pushMessage(app, "1", "设备告警"));
            TestApp.await(() -> rows(main).contains("推送来的新消息"));
        } finally {
            server.table("settings_messages").remove(message);
        }
    }

    @Test
    public void addingADeviceByItsScannedImeiShowsItOnHome() {
        ActivityController<MainActivity> main = openMain();
        main.get().getHomeFragment().getNav().getRightButton().performClick();
        Intent intent = started(main.get(), DeviceAddActivity.class);
        assertEquals("", intent.getStringExtra("IMEI"));
        DeviceAddActivity add = Robolectric.buildActivity(DeviceAddActivity.class, intent).setup().get();

        add.findViewById(R.id.device_add_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
        CaptureActivity.scanned("868120000000010");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        shadowOf(add).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("868120000000010", text(add, R.id.device_add_imei));
        try {
            add.findViewById(R.id.device_add_submit).performClick();
            TestApp.await(add::isFinishing);
            main.pause().stop().restart().start().resume();
            TestApp.await(() -> rows(main.get()).contains("IMEI:868120000000010"));
            assertEquals(devices(), deviceRows(main.get()));
        } finally {
            JsonObject added = server.find("devices", "imei", "868120000000010");
            if (added != null) {
                added.addProperty("userId", "");
            }
        }
    }

    @Test
    public void mallTabLoadsTheMallWithTheToken() {
        MainActivity main = openMain().get();
        main.findViewById(R.id.main_radio_mall).performClick();
        TestApp.await(() -> main.findViewById(R.id.mall_fragment_webview) != null);
        WebView web = main.findViewById(R.id.mall_fragment_webview);
        assertEquals("https://app.sim.example/api/v1/home?accessToken=" + TOKEN, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void mineTabShowsTheProfileAndTheAlarmCredits() {
        MainActivity main = openMain().get();
        main.findViewById(R.id.main_radio_mine).performClick();
        JsonObject credits = server.find("start_alarmCredits", "userId", "1");
        TestApp.await(() -> main.findViewById(R.id.mine_fragment_call_count) != null
                && text(main, R.id.mine_fragment_call_count).equals(credits.get("callNumber").getAsString()));
        assertEquals(credits.get("smsNumber").getAsString(), text(main, R.id.mine_fragment_sms_count));
        TestApp.await(() -> text(main, R.id.mine_fragment_nick).equals(server.find("users", "userId", "1").get("nickName").getAsString()));
    }
}
