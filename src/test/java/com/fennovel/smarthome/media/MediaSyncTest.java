package com.fennovel.smarthome.media;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fennovel.smarthome.TestApp;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.media.activity.MediaActivity;
import com.fennovel.smarthome.media.activity.MediaSyncActivity;
import com.fennovel.smarthome.media.activity.PhotoAlbumActivity;
import com.fennovel.smarthome.media.entity.MediaFile;
import com.fennovel.smarthome.media.utils.MediaHelper;
import com.fennovel.smarthome.media.utils.MediaHelperHandle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** WiFi sync with a dashcam (its FTP server is DeviceFtp) and the local album of what was copied. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MediaSyncTest {
    private static final String IMEI = "868120000000004";
    /** The local album's device: a folder of its own */
    private static final String MIRROR = "868120000000002";
    private Application app;
    private File device;

    @Before
    public void setUp() throws Exception {
        TestApp.server();
        app = TestApp.initHttp();
        SharedPre.getInstance(app).saveToken("token-13800000000");
        Api.getInstance().initCommon();
        device = DeviceFtp.start();
    }

    private static RecyclerView.ViewHolder cell(Activity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position);
    }

    private static boolean cached() {
        for (Serializable item : MediaHelperHandle.itemList) {
            if (item instanceof MediaFile && ((MediaFile) item).state != 4) {
                return false;
            }
        }
        return MediaHelperHandle.itemList.size() == 5; // two days, three photos
    }

    @Test
    public void wifiSyncJoinsTheDeviceListsItsPhotosByDayAndCopiesOne() throws Exception {
        MediaSyncActivity sync = Robolectric.buildActivity(MediaSyncActivity.class, new Intent(app, MediaSyncActivity.class).putExtra("imei", IMEI)).setup().get();
        TextView state = sync.findViewById(R.id.sync_wifi_state_text);
        TestApp.await(() -> "设备已连接".contentEquals(state.getText()));
        assertEquals("\"" + IMEI + "\"", ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID());

        sync.findViewById(R.id.to_image_bt).performClick();
        MediaActivity photos = Robolectric.buildActivity(MediaActivity.class, shadowOf(sync).getNextStartedActivity()).setup().get();
        TestApp.await(MediaSyncTest::cached);
        assertEquals("2026-12-13", MediaHelperHandle.itemList.get(0));
        assertEquals("2026-12-12", MediaHelperHandle.itemList.get(3));

        MediaFile first = (MediaFile) MediaHelperHandle.itemList.get(1);
        TestApp.await(() -> cell(photos, 1) != null);
        cell(photos, 1).itemView.findViewById(R.id.download_progress_view).performClick();
        TestApp.await(() -> first.state == 5);
        assertArrayEquals(Files.readAllBytes(new File(device, first.name).toPath()),
                Files.readAllBytes(new File(MediaHelperHandle.MEDIA_PHOTO_PATH, first.name).toPath()));
    }

    @Test
    public void localAlbumShowsOpensAndDeletesTheCopiedFiles() throws Exception {
        String account = SharedPre.getInstance(app).getAccount();
        File photo = new File(String.format(MediaHelper.ORIGINAL_MEDIA_PHOTO_PATH, account, MIRROR), "2026_12_13_08_30_00.jpg");
        File video = new File(String.format(MediaHelper.ORIGINAL_MEDIA_PATH, account, MIRROR), "2026_12_12_17_45_00.mp4");
        for (File f : new File[]{photo, video}) {
            f.getParentFile().mkdirs();
            Files.copy(new File(device, f.getName()).toPath(), f.toPath());
        }
        Intent open = new Intent(app, MediaActivity.class).putExtra("mediaType", "media_all").putExtra("imei", MIRROR);
        MediaActivity album = Robolectric.buildActivity(MediaActivity.class, open).setup().get();
        TestApp.await(() -> cell(album, 1) != null);
        assertEquals(4, ((RecyclerView) album.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        cell(album, 1).itemView.performClick();
        Intent page = shadowOf(album).getNextStartedActivityForResult().intent;
        PhotoAlbumActivity pager = Robolectric.buildActivity(PhotoAlbumActivity.class, page).setup().get();
        assertEquals("照片", ((NavigationView) pager.findViewById(R.id.nav_bar)).getTextTitleText());
        pager.findViewById(R.id.right_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        TestApp.await(pager::isFinishing);
        assertFalse(photo.exists());

        shadowOf(album).receiveResult(page, Activity.RESULT_CANCELED, null);
        TestApp.await(() -> ((RecyclerView) album.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);
        assertEquals(video, MediaHelperHandle.itemList.get(1));
    }
}
