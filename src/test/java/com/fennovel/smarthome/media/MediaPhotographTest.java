package com.fennovel.smarthome.media;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.fennovel.smarthome.TestApp;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.PhotoVieoData;
import com.fennovel.smarthome.frame.entity.UserFileEntity;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.views.DownloadProgressView;
import com.fennovel.smarthome.frame.views.PhotographView;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.smarthome.media.activity.MediaPhotographActivity;
import com.fennovel.smarthome.media.activity.MediaVideoDetailsActivity;
import com.fennovel.smarthome.media.activity.MediaVideoTimePickerActivity;
import com.fennovel.smarthome.media.adapter.MediaPhotographAdapter;
import com.ksyun.media.player.KSYTextureView;
import com.melsanor.tdownload.D;
import com.melsanor.tdownload.service.DownLoadManagerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The cloud album of a record pen (on a screen tall enough to show every day it loads) and its detail pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class MediaPhotographTest {
    private static final String IMEI = "868120000000006";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        Application app = RuntimeEnvironment.getApplication();
        // the host's part: what binding the download service hands back
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadManagerService.class),
                Robolectric.setupService(DownLoadManagerService.class).onBind(null));
        D.init(app);
        SharedPre.getInstance(TestApp.initHttp()).saveToken("token-13800000000");
        Api.getInstance().initCommon();
    }

    /** The extras RecordPenActivity gives; the device hub opens "2" (camera) the same way. */
    private MediaPhotographActivity album(String videoOrPhoto) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPhotographActivity.class)
                .putExtra("imei", IMEI).putExtra("cameraFlag", "1").putExtra("videoorphoto", videoOrPhoto)
                .putExtra("videoorphototitle", "拍照视频").putExtra("camer_flag", true);
        return Robolectric.buildActivity(MediaPhotographActivity.class, intent).setup().get();
    }

    private static List<PhotoVieoData> days(Activity activity) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
        return ((MediaPhotographAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getDate();
    }

    private static void pull(Activity activity, float y0, float y1) {
        View view = activity.findViewById(R.id.list_view);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    private static int count(List<PhotoVieoData> days) {
        int n = 0;
        for (PhotoVieoData day : days) {
            n += day.getDeviceFile().size();
        }
        return n;
    }

    private int filesOnServer(String type) {
        int n = 0;
        for (Object f : server.table("media_files")) {
            String row = f.toString();
            n += row.contains(IMEI) && row.contains("\"" + type + "\"") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void albumListsTheFilesByDayPagesRefreshesAndDeletesAChosenFile() {
        MediaPhotographActivity activity = album("15");
        TestApp.await(() -> days(activity) != null && days(activity).size() == 3);
        assertEquals("2026-12-13", days(activity).get(0).getFileDate());
        assertEquals(20, count(days(activity)));

        pull(activity, 1500, 300); // the next page joins its first day to the last one shown
        TestApp.await(() -> count(days(activity)) == 22);
        assertEquals(3, days(activity).size());
        assertEquals(5, days(activity).get(2).getDeviceFile().size());

        pull(activity, 100, 600); // refresh: page one again
        TestApp.await(() -> count(days(activity)) == 20);

        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
        PhotographView grid = list.getChildAt(1).findViewById(R.id.frame_phv);
        String key = days(activity).get(0).getDeviceFile().get(0).getKey();
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        activity.findViewById(R.id.tv_delete).performClick();
        TestApp.await(() -> activity.findViewById(R.id.ll_delete).getVisibility() == View.GONE);
        assertNull(server.find("media_files", "key", key));
        assertEquals(19, count(days(activity)));
    }

    @Test
    public void aPhotoIsTakenOnRequestWithTheCameraPicked() {
        MediaPhotographActivity activity = album("2");
        int photos = filesOnServer("PIC");
        activity.findViewById(R.id.right_button).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        MediaVideoTimePickerActivity picker = Robolectric.buildActivity(MediaVideoTimePickerActivity.class, pick).setup().get();
        ((RadioButton) picker.findViewById(R.id.frame_rg_rb_in)).setChecked(true);
        picker.findViewById(R.id.frame_tv_ok).performClick();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        TestApp.await(() -> filesOnServer("PIC") == photos + 1);
        StubServer.Received sent = server.received.get(server.received.size() - 1);
        assertEquals("PIC", sent.params.get("cmdType"));
        assertEquals("in", sent.params.get("direction"));
        pull(activity, 100, 600);
        TestApp.await(() -> count(days(activity)) == 20 && days(activity).get(0).getDeviceFile().get(0).getKey().startsWith("media/capture.png"));
        server.table("media_files").remove(server.find("media_files", "key", days(activity).get(0).getDeviceFile().get(0).getKey()));
    }

    @Test
    public void aVideoDownloadsThroughTheDownloadManagerAndPlays() throws Exception {
        UserFileEntity video = new Gson().fromJson(server.find("media_files", "key", "media/2026_12_13_09_05_00.mp4"), UserFileEntity.class);
        File file = new File("/mnt/sdcard/smarthome/" + video.getFname()); // where the app keeps downloaded videos
        new File("/mnt/sdcard").mkdirs(); // a phone's storage, which Robolectric's host lacks
        file.delete();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaVideoDetailsActivity.class).putExtra("position", 0)
                .putExtra("action", "2026-12-13").putExtra("isRecordType", true)
                .putParcelableArrayListExtra("userFileDatas", new ArrayList<>(Collections.singletonList(video)));
        MediaVideoDetailsActivity details = Robolectric.buildActivity(MediaVideoDetailsActivity.class, intent).setup().get();
        DownloadProgressView button = details.findViewById(R.id.frame_vd_dpv);
        try {
            button.performClick(); // Robolectric's host is on mobile data: the app asks first
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
            TestApp.await(() -> button.getState() == 0);
            assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/" + video.getKey()).toPath()), Files.readAllBytes(file.toPath()));

            button.performClick();
            KSYTextureView player = details.findViewById(R.id.frame_video_view);
            TestApp.await(player::isPlaying);
            assertEquals(View.VISIBLE, player.getVisibility());
        } finally {
            file.delete();
        }
    }
}
