package com.fennovel.smarthome.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.TestApp;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.http.Api;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
    private JsonObject user;
    private PersonalInfoActivity info;

    @Before
    public void setUp() throws Exception {
        StubServer server = TestApp.server();
        user = server.find("users", "userId", "1");
        SharedPre.getInstance(TestApp.initHttp()).saveToken("token-13800000000");
        Api.getInstance().initCommon();
        info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TestApp.await(() -> ((TextView) info.findViewById(R.id.personal_nick)).length() > 0);
    }

    private String shown(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void nicknameAndAvatarAreEdited() throws Exception {
        info.findViewById(R.id.personal_nick_layout).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input)).setText("小红");
        input.findViewById(R.id.save).performClick();
        TestApp.await(() -> shown(R.id.personal_nick).equals("小红"));
        assertEquals("小红", user.get("nickName").getAsString());
        assertEquals("小红", SharedPre.getInstance(info).getNickname());

        // a picked file that is no picture is refused, and nothing goes up
        String avatarBefore = String.valueOf(user.get("iconUrl"));
        int toasts = ShadowToast.shownToastCount();
        info.findViewById(R.id.personal_head_layout).performClick();
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("stubs/server/seed.json"))));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(avatarBefore, String.valueOf(user.get("iconUrl")));

        // a picture picked from the gallery goes up to the upload host and becomes the avatar
        info.findViewById(R.id.personal_head_layout).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("stubs/server/files/media/photo_1.png"))));
        TestApp.await(() -> user.get("iconUrl").getAsString().startsWith("http://statics.cloud.example/"));
        String iconUrl = user.get("iconUrl").getAsString();
        try (Response avatar = new OkHttpClient().newCall(new Request.Builder().url(iconUrl).build()).execute()) {
            assertEquals(200, avatar.code());
            assertTrue(avatar.body().bytes().length > 0);
        }
        TestApp.await(() -> iconUrl.equals(SharedPre.getInstance(info).getIconurl()));
    }

    @Test
    public void chosenRegionIsSaved() {
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        info.findViewById(R.id.personal_city_layout).performClick();
        Intent toLocation = shadowOf(info).getNextStartedActivityForResult().intent;
        ModifyLocationActivity location = Robolectric.buildActivity(ModifyLocationActivity.class, toLocation).setup().get();

        ListView provinces = location.findViewById(R.id.lv_province);
        int guangdong = 0;
        while (!"广东".equals(provinces.getAdapter().getItem(guangdong))) {
            guangdong++;
        }
        provinces.performItemClick(null, guangdong, 0);
        Intent toCity = shadowOf(location).getNextStartedActivityForResult().intent;
        CityActivity city = Robolectric.buildActivity(CityActivity.class, toCity).setup().get();
        ((ListView) city.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        shadowOf(location).receiveResult(toCity, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());

        TestApp.await(location::isFinishing);
        assertEquals("中国 广东 深圳", user.get("cityName").getAsString());
        shadowOf(info).receiveResult(toLocation, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        TestApp.await(() -> shown(R.id.personal_city).equals("中国 广东 深圳"));
    }
}
