package com.fennovel.smarthome.frame.views;

import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BottomNavigationMenuTest {

    private static TextView tab(BottomNavigationMenu bar, int index) {
        return (TextView) ((ViewGroup) bar.getChildAt(index)).getChildAt(0);
    }

    @Test
    public void itemsSetAgainReplaceTheTabsAndATabWithoutAnIconShowsNone() {
        BottomNavigationMenu bar = new BottomNavigationMenu(RuntimeEnvironment.getApplication());
        bar.fillMenuDrawable("回放", R.drawable.frame_playback_icon);
        LinkedHashMap<String, String[]> items = new LinkedHashMap<>();
        items.put("回放", new String[]{"拍照视频", "录音"});
        bar.setMenuItemDate(items);
        items.put("更多", new String[]{"流量", "设置"});
        bar.setMenuItemDate(items);

        assertEquals(2, bar.getChildCount());
        assertNotNull(tab(bar, 0).getCompoundDrawables()[0]);
        assertEquals("更多", tab(bar, 1).getText().toString());
        assertNull(tab(bar, 1).getCompoundDrawables()[0]);
    }
}
