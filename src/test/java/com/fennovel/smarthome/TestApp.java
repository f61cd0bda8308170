package com.fennovel.smarthome;

import android.app.Application;
import android.os.Looper;

import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.JimiIntercepter;
import com.lanreto.frame.T;
import com.lanreto.frame.http.TDefultOkhttpClient;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the server stand-in, and the framework set up by the calls of
 * MainApplication.initHttp.
 */
public final class TestApp {

    public static StubServer server() throws IOException {
        return StubServer.start();
    }

    public static Application initHttp() {
        Application app = RuntimeEnvironment.getApplication();
        T.Ext.setDebug(true);
        T.Ext.init(app);
        TDefultOkhttpClient client = new TDefultOkhttpClient(app);
        client.setmConnectTimeout(30);
        client.setmInterceptor(new JimiIntercepter(app));
        T.http().constructBuilder().client(client)
                .addBaseUrl("http://app.example")
                .addDynamicBaseUrlSpace("/route/app")
                .addSecondBaseUrl("http://app-sat.example")
                .addSecondDynamicBaseUrlSpace("/route/app")
                .setDefultJsonType(PackageModel.class)
                .build();
        return app;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads first). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
