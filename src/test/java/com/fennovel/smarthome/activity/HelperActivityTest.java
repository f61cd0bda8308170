package com.fennovel.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.TestApp;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.http.Api;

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
    public void helpPageForTheUsersDevicesLoads() throws Exception {
        StubServer server = TestApp.server();
        SharedPre.getInstance(TestApp.initHttp()).saveToken("token-13800000000");
        Api.getInstance().initCommon();
        Bundle urlParams = new Bundle();
        urlParams.putString("projectCode", "smarthome");
        urlParams.putString("deviceTypeString", "tuqiang");
        HelperActivity helper = Robolectric.buildActivity(HelperActivity.class, new Intent().putExtra("urlParams", urlParams)).setup().get();

        // the web view is given the signed help address, and the server answers it with the help page
        WebView web = helper.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, page.code());
            assertTrue(page.body().string().contains("常见问题"));
        }
        Map<String, String> asked = server.received.get(server.received.size() - 1).params;
        assertEquals("jimi.smarthome.my.user.jumpsToFAQ", asked.get("method"));
        assertEquals("tuqiang", asked.get("codes"));
        assertEquals("token-13800000000", asked.get("accessToken"));

        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, helper.findViewById(R.id.pb_progress).getVisibility());
    }
}
