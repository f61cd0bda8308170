package com.fennovel.smarthome.activity;

import android.content.Intent;
import android.widget.Switch;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.TestApp;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.http.Api;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Taps the row until the settings have arrived and it opens its screen. */
    private static Intent open(SettingActivity settings, int row) {
        TestApp.await(() -> {
            settings.findViewById(row).performClick();
            return shadowOf(settings).peekNextStartedActivity() != null;
        });
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void settingsAreReadAndAChangedSettingIsWhatTheServerHolds() throws Exception {
        StubServer server = TestApp.server();
        SharedPre.getInstance(TestApp.initHttp()).saveToken("token-13800000000");
        Api.getInstance().initCommon();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup();
        SettingActivity settings = controller.get();

        Intent alarm = open(settings, R.id.setting_alarm);
        assertEquals(AlarmSettingActivity.class.getName(), alarm.getComponent().getClassName());
        assertTrue(alarm.getBooleanExtra("alarmSwich", false));
        assertEquals("out", alarm.getStringExtra("cameraSet"));
        AlarmSettingActivity alarmSetting = Robolectric.buildActivity(AlarmSettingActivity.class, alarm).setup().get();
        Switch receive = alarmSetting.findViewById(R.id.control_alarm_receive);
        assertTrue(receive.isChecked());
        alarmSetting.findViewById(R.id.setting_layout_receive_alarm).performClick();
        JsonObject held = server.find("profile_settings", "userId", "1");
        TestApp.await(() -> "0".equals(held.get("alarmSwitch").getAsString()));
        assertFalse(receive.isChecked());

        Intent voice = open(settings, R.id.setting_voice);
        VoiceSettingActivity voiceSetting = Robolectric.buildActivity(VoiceSettingActivity.class, voice).setup().get();
        assertTrue(((Switch) voiceSetting.findViewById(R.id.control_vibrate)).isChecked());
        voiceSetting.findViewById(R.id.setting_layout_vibrate).performClick();
        TestApp.await(() -> "0".equals(held.get("shakeSwitch").getAsString()));

        // back on the settings screen, what the screens opened next get is what the server now holds
        controller.pause().resume();
        TestApp.await(() -> !open(settings, R.id.setting_alarm).getBooleanExtra("alarmSwich", true));
        assertFalse(open(settings, R.id.setting_voice).getBooleanExtra("shakeSwitch", true));
    }
}
