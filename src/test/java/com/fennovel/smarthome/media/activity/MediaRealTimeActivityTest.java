package com.fennovel.smarthome.media.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovel.smarthome.TestApp;
import com.fennovel.smarthome.media.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live video against the server stand-in's video relay (stubs/server/LiveMethods). */
@RunWith(RobolectricTestRunner.class)
public class MediaRealTimeActivityTest {
    private static final String CAMERA = "868120000000004", OFFLINE = "868120000000002";
    private StubServer server;

    @Before
    public void setUp() throws IOException {
        System.setProperty("jimi.live.api", "http://api.vendor.example/srs-os/api");
        server = TestApp.server();
        TestApp.initHttp();
    }

    private static ActivityController<MediaRealTimeActivity> open(String imei) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaRealTimeActivity.class)
                .putExtra("imei", imei).putExtra("uuid", imei).putExtra("camer_flag", "1");
        return Robolectric.buildActivity(MediaRealTimeActivity.class, intent).setup();
    }

    private long received(String path, String imei, String cmd) {
        synchronized (server.received) {
            return server.received.stream().filter(r -> r.path.equals(path) && imei.equals(r.params.get("uuid"))
                    && String.valueOf(r.params.get("cmd")).startsWith(cmd)).count();
        }
    }

    private long commands(String imei, String cmd) {
        return received("/srs-os/api", imei, cmd);
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.toast_msg)).getText().toString();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void startsSwitchesCameraKeepsHeartbeatAndHangsUp() {
        long beats = commands(CAMERA, "heartbeat,"), stops = commands(CAMERA, "stop"), streams = received("/live", CAMERA, "");
        ActivityController<MediaRealTimeActivity> controller = open(CAMERA);
        View loading = controller.get().findViewById(R.id.laodingImage);
        // the device starts streaming, the player opens the stream (there only while it is on), the loading image goes
        TestApp.await(() -> received("/live", CAMERA, "") > streams && loading.getVisibility() == View.GONE
                && commands(CAMERA, "heartbeat,") == beats + 1);

        controller.get().findViewById(R.id.switchCamer).performClick();
        TestApp.await(() -> toast().equals("摄像头切换成功"));

        idle(15);
        TestApp.await(() -> commands(CAMERA, "heartbeat,") == beats + 2);

        controller.get().findViewById(R.id.hangUp).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        TestApp.await(() -> commands(CAMERA, "stop") == stops + 1);
    }

    @Test
    public void deviceThatDoesNotAnswerEndsInTimeoutMessage() {
        ActivityController<MediaRealTimeActivity> controller = open(OFFLINE);
        // three start requests 10 s apart, each answered "device offline"
        TestApp.await(() -> {
            idle(1);
            return toast().equals("连接超时,请重新连接！");
        });
        assertEquals(3, commands(OFFLINE, "start"));
        assertTrue(controller.get().isFinishing());
    }
}
