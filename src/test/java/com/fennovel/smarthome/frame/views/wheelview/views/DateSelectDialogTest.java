package com.fennovel.smarthome.frame.views.wheelview.views;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.common.CalendarHelper;
import com.fennovel.smarthome.frame.common.DateToStringUtils;
import com.fennovel.smarthome.frame.views.DateSelectNoHourDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The date dialogs as their callers use them, and the date rules of CalendarHelper and
 * DateToStringUtils that the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DateSelectDialogTest {
    private Activity activity;
    private List<String> picked;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static WheelView wheel(android.app.Dialog dialog, int id) {
        return (WheelView) dialog.findViewById(id);
    }

    private static int count(WheelView wheel) {
        return wheel.getViewAdapter().getItemsCount();
    }

    @Test
    public void dateDialogOffersPastYearsAndMonthLengthsAndHandsOverThePick() {
        DateSelectDialog dialog = new DateSelectDialog(activity);
        dialog.setLayoutId(com.fennovel.smarthome.R.layout.util_views_timepicker_popu);
        dialog.setBirthdayListener((y, m, d, h, min) -> picked = Arrays.asList(y, m, d, h, min));
        dialog.show();
        WheelView year = wheel(dialog, R.id.year), month = wheel(dialog, R.id.month), day = wheel(dialog, R.id.date);
        WheelView hour = wheel(dialog, R.id.view_hour);
        // 1900 up to this year, opened on today
        assertEquals(CalendarHelper.getCurrentYear() - 1900 + 1, count(year));
        assertEquals(CalendarHelper.getCurrentYear() - 1900, year.getCurrentItem());
        assertEquals(12, count(month));
        assertEquals(24, count(hour));
        assertEquals(60, count(wheel(dialog, R.id.view_min)));

        year.setCurrentItem(2024 - 1900);
        month.setCurrentItem(1);
        assertEquals(29, count(day));
        day.setCurrentItem(28);
        hour.setCurrentItem(8);
        wheel(dialog, R.id.view_min).setCurrentItem(5);
        dialog.findViewById(R.id.tv_done).performClick();
        assertEquals(Arrays.asList("2024", "2", "29", "08", "05"), picked);
        assertTrue("the caller decides when to close", dialog.isShowing());

        // 2023 is no leap year: the 29th falls back to the 28th
        year.setCurrentItem(2023 - 1900);
        assertEquals(28, count(day));
        // a drag of three items on the hour wheel, settled by the scroller
        hour.scroll(3, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(R.id.tv_done).performClick();
        assertEquals(Arrays.asList("2023", "2", "28", "11", "05"), picked);

        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noHourDialogHandsOverTheDateOnly() {
        DateSelectNoHourDialog dialog = new DateSelectNoHourDialog(activity);
        dialog.setBirthdayListener((y, m, d) -> picked = Arrays.asList(y, m, d));
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.view_hour).getVisibility());
        // the 31st of January, then February 2000 (a leap year): the day falls to the 29th
        wheel(dialog, R.id.month).setCurrentItem(0);
        wheel(dialog, R.id.date).setCurrentItem(30);
        wheel(dialog, R.id.year).setCurrentItem(2000 - 1900);
        wheel(dialog, R.id.month).setCurrentItem(1);
        assertEquals(29, count(wheel(dialog, R.id.date)));
        dialog.findViewById(R.id.tv_done).performClick();
        assertEquals(Arrays.asList("2000", "2", "29"), picked);
    }

    @Test
    public void calendarRules() throws Exception {
        assertEquals(29, CalendarHelper.getDaysofMonth(2024, 2));
        assertEquals(28, CalendarHelper.getDaysofMonth(2100, 2));
        assertEquals(30, CalendarHelper.getDaysofMonth(2024, 4));
        // blank cells before the 1st: Sunday gives 0, Friday 5
        assertEquals(0, CalendarHelper.getDayofWeek(2024, 9, 1));
        assertEquals(5, CalendarHelper.getDayofWeek(2024, 3, 1));
        // "today is not before the picked day", the dialogs' callers' unpadded days included
        assertTrue(CalendarHelper.compareDate("2024-03-07", "2024-3-7"));
        assertTrue(CalendarHelper.compareDate("2024-03-08", "2024-03-07"));
        assertFalse(CalendarHelper.compareDate("2024-03-06", "2024-03-07"));
        assertFalse(CalendarHelper.compareDate("x", "2024-03-07"));

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String today = f.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = f.format(c.getTime());
        assertTrue(CalendarHelper.IsToday(today + " 10:00:00"));
        assertFalse(CalendarHelper.IsToday(yesterday));
        assertTrue(CalendarHelper.IsYesterday(yesterday + " 23:59:59"));
        assertFalse(CalendarHelper.IsYesterday(today));

        // last week: Monday to Sunday, ending before this week's Monday
        Calendar monday = Calendar.getInstance(), sunday = Calendar.getInstance();
        monday.setTime(f.parse(CalendarHelper.getLastweekDay(1)));
        sunday.setTime(f.parse(CalendarHelper.getLastweekDay(0)));
        assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
        assertEquals(Calendar.SUNDAY, sunday.get(Calendar.DAY_OF_WEEK));
        monday.add(Calendar.DAY_OF_MONTH, 6);
        assertEquals(monday.getTime(), sunday.getTime());
        assertTrue(CalendarHelper.compareDate(CalendarHelper.getThisWeekFistDay(), f.format(sunday.getTime())));
        assertTrue(CalendarHelper.compareDate(today, CalendarHelper.getThisWeekFistDay()));
    }

    @Test
    public void dateStringRules() {
        long t = DateToStringUtils.dateStr2Long("2024-02-29 08:05:09");
        assertEquals("2024-02-29 08:05:09", DateToStringUtils.timeStamp2Date(t, null));
        assertEquals(t - 9000, DateToStringUtils.dateStr2LongNos("2024-02-29 08:05"));
        assertEquals(0, DateToStringUtils.dateStr2Long("2024-02-29"));
        assertEquals("2024-02-29", DateToStringUtils.dateToCustomDate("2024-02-29 08:05:09"));
        String now = DateToStringUtils.timeStamp2Date(System.currentTimeMillis(), null);
        assertEquals(now.substring(11, 16), DateToStringUtils.dateToCustomDate(now));
    }
}
