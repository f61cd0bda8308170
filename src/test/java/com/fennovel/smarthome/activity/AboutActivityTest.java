package com.fennovel.smarthome.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.TestApp;
import com.fennovel.version.update.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void newerVersionIsFoundDownloadedAndHandedToTheInstaller() throws Exception {
        TestApp.server();
        Application app = TestApp.initHttp();
        // the host's part: binding DownloadService hands back its binder; the phone is on WiFi; the
        // public folders lie on external storage
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageDirectory(app.getFilesDir().toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(app.getFilesDir().toPath());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // the check on opening marks the newer version
        TestApp.await(() -> about.findViewById(R.id.iv_new).getVisibility() == View.VISIBLE);
        assertEquals("v2.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        // a check by hand offers it; "update now" downloads it and opens the installer
        about.findViewById(R.id.rl_checkupdate).performClick();
        TestApp.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.version_update_id_ok) != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.version_update_id_ok).performClick();
        TestApp.await(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.fennovel.smarthome.fileprovider", install.getData().getAuthority());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/settings/smarthome-2.0.apk").toPath()),
                Files.readAllBytes(new File(Environment.getExternalStoragePublicDirectory("download"), "smarthome-2.0.apk").toPath()));
    }
}
