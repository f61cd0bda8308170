package com.fennovel.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelperActivityTest {

    @Test
    public void helpFromMineAndFromSettingsLoadsThePageForTheUsersDevices() throws Exception {
        StubServer server = TestApp.server();
        MainActivity main = TestApp.home();
        main.findViewById(R.id.main_radio_mine).performClick();
        TestApp.await(() -> main.findViewById(R.id.mine_fragment_help) != null);
        main.findViewById(R.id.mine_fragment_about_layout).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.setting_help).performClick();
        Intent fromSettings = shadowOf(settings).getNextStartedActivity();
        main.findViewById(R.id.mine_fragment_help).performClick();
        Intent fromMine = shadowOf(main).getNextStartedActivity();
        assertEquals(HelperActivity.class.getName(), fromMine.getComponent().getClassName());
        Bundle urlParams = fromMine.getBundleExtra("urlParams");
        assertEquals("smarthome", urlParams.getString("projectCode"));
        assertEquals("GT06,JC200,GS03,JC400,GK200,RP01,CT12,GK309,PL01,GS03,GS03", urlParams.getString("deviceTypeString"));
        assertEquals(HelperActivity.class.getName(), fromSettings.getComponent().getClassName());
        assertEquals(urlParams.toString(), fromSettings.getBundleExtra("urlParams").toString());
        HelperActivity helper = Robolectric.buildActivity(HelperActivity.class, fromMine).setup().get();

        // the web view is given the signed help address, and the server answers it with the help page
        WebView web = helper.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, page.code());
            assertTrue(page.body().string().contains("常见问题"));
        }
        Map<String, String> asked = server.received.get(server.received.size() - 1).params;
        assertEquals("jimi.smarthome.my.user.jumpsToFAQ", asked.get("method"));
        assertEquals(urlParams.getString("deviceTypeString"), asked.get("codes"));
        assertEquals("smarthome", asked.get("projectCode"));
        assertEquals("token-13800000000", asked.get("accessToken"));

        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, helper.findViewById(R.id.pb_progress).getVisibility());
    }
}
