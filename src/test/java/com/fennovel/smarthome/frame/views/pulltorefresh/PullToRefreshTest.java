package com.fennovel.smarthome.frame.views.pulltorefresh;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    private PullToRefreshListView listView() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        PullToRefreshListView view = new PullToRefreshListView(parent.getContext(), null);
        parent.addView(view);
        // the list takes the touch, as it does once attached to a window; the pull must take it back
        view.getRefreshableView().setOnTouchListener((v, event) -> true);
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 480, 800);
        return view;
    }

    /** A finger drag from y0 to y1 in steps, then up. */
    private static void drag(View view, float y0, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 240, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, 240, y1, 0));
    }

    @Test
    public void pullDownPastTheHeaderRefreshesOnceUntilComplete() {
        PullToRefreshListView view = listView();
        List<Boolean> calls = new ArrayList<>();
        view.setOnRefreshListener((PullToRefreshBase<ListView> refreshView) -> calls.add(refreshView.isHeaderShown()));

        drag(view, 100, 180); // shorter than the header: no refresh
        assertTrue(calls.isEmpty());
        assertFalse(view.isHeaderShown());

        drag(view, 100, 500);
        assertEquals(1, calls.size());
        assertTrue(calls.get(0));
        assertTrue(view.isRefreshing());
        drag(view, 100, 500); // no second refresh while one runs
        assertEquals(1, calls.size());

        view.onRefreshComplete();
        assertFalse(view.isRefreshing());
        assertFalse(view.isHeaderShown());

        view.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(view, 100, 500);
        assertEquals(1, calls.size());
        assertFalse(view.isRefreshing());
    }

    @Test
    public void listener2TellsPullDownFromPullUp() {
        PullToRefreshListView view = listView();
        List<String> calls = new ArrayList<>();
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up" + refreshView.isFooterShown());
            }
        });
        drag(view, 600, 200); // the default mode pulls from the start only
        assertTrue(calls.isEmpty());

        view.setMode(PullToRefreshBase.Mode.BOTH);
        drag(view, 600, 200);
        view.onRefreshComplete();
        drag(view, 100, 500);
        assertEquals("[uptrue, down]", calls.toString());
    }
}
