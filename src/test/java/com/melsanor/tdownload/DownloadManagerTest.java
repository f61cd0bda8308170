package com.melsanor.tdownload;

import android.app.Application;
import android.content.ComponentName;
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

import static org.junit.Assert.assertArrayEquals;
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
        TestApp.initHttp();
        shadowOf(Looper.getMainLooper()).idle();

        final TDownloadManager manager = T.http().downloadManager();
        File dir = new File(app.getCacheDir(), "download");
        final Dtask task = manager.builder().setUrl("http://static.app.example/media/photo_1.png")
                .setFilepath(dir.getPath()).setFilename("photo_1.png").setCondition(TaskMode.Condition.ALL)
                .setShowui(TaskMode.Action.TRUE).setTitle("photo_1").setAction("test").build();
        File file = new File(dir, "photo_1.png");

        manager.start(task);
        manager.pause(task);
        TestApp.await(() -> manager.getTaskById(task.getId()).getStatus() == TaskMode.Status.WAIT.getValue());
        assertFalse(file.exists());

        manager.start(task);
        TestApp.await(() -> manager.getTaskById(task.getId()).getStatus() == TaskMode.Status.FINISH.getValue());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/media/photo_1.png").toPath()), Files.readAllBytes(file.toPath()));

        manager.remove(manager.getTaskById(task.getId()));
        assertFalse(file.exists());
        assertNull(manager.getTaskById(task.getId()));
    }
}
