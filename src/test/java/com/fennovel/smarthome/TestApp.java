package com.fennovel.smarthome;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.fennovel.smarthome.activity.LoginActivity;
import com.fennovel.smarthome.activity.MainActivity;
import com.fennovel.smarthome.fragment.HomeFragment;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the server stand-in and the app that MainApplication has set up.
 */
public final class TestApp {

    public static StubServer server() throws IOException {
        return StubServer.start();
    }

    /** The app as MainApplication has set it up (framework, HTTP, device id). */
    public static Application initHttp() {
        return RuntimeEnvironment.getApplication();
    }

    /** The main screen that the launcher opens for the seed user, signed in, once Home has listed the devices. */
    public static MainActivity home() {
        return home("1", "token-13800000000");
    }

    /** The main screen that the launcher opens for a signed-in user, once Home has listed the user's devices. */
    public static MainActivity home(String userId, String token) {
        SharedPre pre = SharedPre.getInstance(initHttp());
        pre.saveToken(token);
        pre.saveUserID(userId);
        pre.saveAutoLogin(true);
        pre.openGesturePwd("1", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(login::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        await(() -> !main.getHomeFragment().isFirst());
        return main;
    }

    /** Shares the seed user's device with the second seed account (13800000003), as its owner does; the caller removes the share. */
    public static JsonObject share(String imei) throws IOException {
        JsonObject share = new JsonObject();
        share.addProperty("imei", imei);
        share.addProperty("account", "13800000003");
        server().table("devices_shares").add(share);
        return share;
    }

    /** Taps the device's row on Home; returns the screen that the app starts (null: none). */
    public static Intent tapDevice(MainActivity main, String imei) {
        HomeFragment home = main.getHomeFragment();
        ListView list = home.getListview().getRefreshableView();
        int index = home.getList().indexOf(home.getList().stream().filter(row -> row.getContent().equals(imei)).findFirst().get());
        shadowOf(main).clearNextStartedActivities();
        list.getOnItemClickListener().onItemClick(list, null, index + 1, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The link that a screen's share popup hands the share platform (its "sp" parameters), or null before the popup. */
    public static String sharedLink(android.app.Activity screen) {
        try {
            java.lang.reflect.Field sp = screen.getClass().getDeclaredField("sp");
            sp.setAccessible(true);
            return sp.get(screen) == null ? null : ((cn.sharesdk.framework.Platform.ShareParams) sp.get(screen)).getUrl();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads first). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
