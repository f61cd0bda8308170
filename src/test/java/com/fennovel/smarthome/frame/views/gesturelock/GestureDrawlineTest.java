package com.fennovel.smarthome.frame.views.gesturelock;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pad as GestureLockActivity (verify) and SetGestureLockActivity (set) build it, with the
 * screens' clearDrawlineState calls, driven by touches on its container.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureDrawlineTest {

    private final List<String> calls = new ArrayList<>();
    private GestureContentView pad;
    private FrameLayout container;

    private void build(boolean isVerify, String stored) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        container = new FrameLayout(activity);
        activity.setContentView(container);
        pad = new GestureContentView(activity, isVerify, true, stored, new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
                calls.add("input " + inputCode);
                pad.clearDrawlineState(0L);
            }

            @Override
            public void checkedSuccess() {
                calls.add("success");
                pad.clearDrawlineState(0L);
            }

            @Override
            public void checkedFail() {
                calls.add("fail");
                pad.clearDrawlineState(1300L);
            }
        });
        pad.setParentView(container);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws through the points (1..9, row by row) with a down, moves and an up. */
    private void draw(int... points) {
        float cell = pad.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            int p = points[Math.min(i, points.length - 1)] - 1;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            container.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (p % 3 + 0.5f) * cell, (p / 3 + 0.5f) * cell, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setModeHandsOnTheDrawnCodeOfAnyLength() {
        build(false, "");
        draw(1, 2, 3, 6);
        draw(5, 9);
        assertEquals(Arrays.asList("input 1236", "input 59"), calls);
    }

    @Test
    public void verifyModeChecksAgainstTheStoredCodeAndHoldsAWrongPattern() {
        build(true, "14789");
        draw(1, 4, 7, 8);
        assertEquals(Arrays.asList("fail"), calls);
        // the wrong pattern stays for the screen's 1300 ms: touches meanwhile count for nothing
        draw(1, 4, 7, 8, 9);
        assertEquals(Arrays.asList("fail"), calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        draw(1, 4, 7, 8, 9);
        assertEquals(Arrays.asList("fail", "success"), calls);
    }
}
