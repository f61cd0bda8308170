package com.fennovel.smarthome;

import android.app.Application;
import android.os.Looper;


import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the server stand-in and the app that MainApplication has set up.
 */
public final class TestApp {

    public static StubServer server() throws IOException {
        return StubServer.start();
    }

    /** The app as MainApplication has set it up (framework, HTTP, device id). */
    public static Application initHttp() {
        return RuntimeEnvironment.getApplication();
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
