package com.melsanor.tdownload;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.fennovel.smarthome.TestApp;
import com.lanreto.frame.T;
import com.melsanor.tdownload.Enum.TaskMode;
import com.melsanor.tdownload.entitys.Dtask;
import com.melsanor.tdownload.service.DownLoadManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void taskIsPausedResumedToTheServedFileAndRemoved() throws Exception {
        TestApp.server();
        Application app = RuntimeEnvironment.getApplication();
        // the host's part: what binding DownLoadManagerService hands back
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadManagerService.class),
                Robolectric.setupService(DownLoadManagerService.class).onBind(null));
        D.init(app);
        shadowOf(Looper.getMainLooper()).idle();

        final TDownloadManager manager = T.http().downloadManager();
        File dir = new File(app.getCacheDir(), "download");
        final Dtask task = manager.builder().setUrl("http://static.app.example/media/photo_1.png")
                .setFilepath(dir.getPath()).setFilename("photo_1.png").setCondition(TaskMode.Condition.ALL)
                .setShowui(TaskMode.Action.TRUE).setTitle("photo_1").setAction("test").build();
        File file = new File(dir, "photo_1.png");
        // the service closes its database after each write: read it once the task has settled,
        // which the service tells with "update_all" (on start, and on pause, failure or finish)
        final AtomicInteger updates = new AtomicInteger();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.incrementAndGet();
            }
        }, new IntentFilter("update_all"));

        manager.start(task);
        manager.pause(task);
        TestApp.await(() -> updates.get() == 2);
        assertEquals(TaskMode.Status.WAIT.getValue(), manager.getTaskById(task.getId()).getStatus());
        assertFalse(file.exists());

        manager.start(task);
        TestApp.await(() -> updates.get() == 4);
        assertEquals(TaskMode.Status.FINISH.getValue(), manager.getTaskById(task.getId()).getStatus());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/media/photo_1.png").toPath()), Files.readAllBytes(file.toPath()));

        manager.remove(manager.getTaskById(task.getId()));
        assertFalse(file.exists());
        assertNull(manager.getTaskById(task.getId()));

        // a reply that is no success (the bill page, asked with no token: 404) fails the task, no file kept
        Dtask refused = manager.builder().setUrl("http://static.app.example/orderManager/orderList")
                .setFilepath(dir.getPath()).setFilename("orderList.html").setCondition(TaskMode.Condition.ALL)
                .setShowui(TaskMode.Action.TRUE).setTitle("orderList").setAction("test").build();
        manager.start(refused);
        TestApp.await(() -> updates.get() == 6);
        assertEquals(TaskMode.Status.FAILE.getValue(), manager.getTaskById(refused.getId()).getStatus());
        assertFalse(new File(dir, "orderList.html").exists());
    }
}
