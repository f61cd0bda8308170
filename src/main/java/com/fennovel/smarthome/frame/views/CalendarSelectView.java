/*
 * Three wheels pick a year, a month and a day, and the chosen values are kept as strings and
 * reported to a listener. The layout is inflated and wired in onFinishInflate, so the wheels exist
 * only once this view has been inflated from XML. initData fills the years from 2000, the months 1
 * to 12 and the days of today's month, and starts every wheel on today. A year or month change
 * resizes the day list through setCurrentDate. Every change restyles that wheel's items through
 * setTextViewSize and reports year, month and day to the listener.
 */
package com.fennovel.smarthome.frame.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.adapter.SelectTimeAdapter;
import com.fennovel.smarthome.frame.common.CalendarHelper;
import com.fennovel.smarthome.frame.views.wheelview.views.OnWheelChangedListener;
import com.fennovel.smarthome.frame.views.wheelview.views.OnWheelScrollListener;
import com.fennovel.smarthome.frame.views.wheelview.views.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarSelectView extends LinearLayout {
    private WheelView mTVyear;
    private WheelView mTVmonth;
    private WheelView mTVdate;
    private Context mContext;
    /**
     * Starts at 2000, so a year's index is the year minus 2000.
     */
    private List<String> years = new ArrayList<>();
    private SelectTimeAdapter mYearsAdapter;

    private List<String> months = new ArrayList<>();
    private List<String> dates = new ArrayList<>();
    private SelectTimeAdapter mMonthsAdapter;
    private SelectTimeAdapter mDatesAdapter;
    private OnCalendarSelectedListener mOnCalendarSelectedListener;
    /**
     * The current selections as the strings shown in the wheels, read by getCurrentTime.
     */
    private String mYear;
    private String mMonth;
    private String mDate;
    private int mYearIndex = 0, mMonthIndex = 0, mDateIndex = 0;
    /**
     * Text sizes of the selected item and of the other items, passed to every adapter and
     * reapplied by setTextViewSize.
     */
    private int maxSize = 20;
    private int minSize = 14;

    public interface OnCalendarSelectedListener {
        void onCalendarSelectedListener(String year, String month, String date);
    }

    public CalendarSelectView(Context context) {
        this(context, null);
    }

    public CalendarSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs after this view's own XML children are added, and the wheels are
        // found only after this inflate.
        inflate(mContext, R.layout.frame_studentcard_pickers_layout, this);
        initView();
        initData();
        initEvent();
    }

    /**
     * 设置初始化数据
     */
    private void initData() {
        // Example: 2024 gives index 24, matching the list that starts at 2000.
        mYearIndex = CalendarHelper.getCurrentYear() - 2000;
        mMonthIndex = CalendarHelper.getCurrentMonth() - 1;
        mDateIndex = CalendarHelper.getCurrentNmber() - 1;
        // the year list must reach the current year, which mYearIndex points at
        int lastYear = Math.max(2018, CalendarHelper.getCurrentYear());
        for (int j = 2000; j <= lastYear; j++) {
            years.add(j + "");
        }
        for (int j = 1; j <= 12; j++) {
            months.add(j + "");
        }
        // The day list starts sized to today's month, for example 29 entries in February 2024.
        for (int j = 1; j <= getDaysByYearMonth(CalendarHelper.getCurrentYear(), CalendarHelper.getCurrentMonth()); j++) {
            dates.add(j + "");
        }

        // The adapter gets the starting index and both sizes, so it can style the initial item.
        mYearsAdapter = new SelectTimeAdapter(mContext, years, mYearIndex, maxSize, minSize);
        this.mTVyear.setShadowItems(0);
        this.mTVyear.setVisibleItems(5);
        this.mTVyear.setCyclic(true);
        this.mTVyear.setViewAdapter(mYearsAdapter);
        this.mTVyear.setCurrentItem(mYearIndex);

        mMonthsAdapter = new SelectTimeAdapter(mContext, months, mMonthIndex, maxSize, minSize);
        this.mTVmonth.setShadowItems(0);
        this.mTVmonth.setVisibleItems(5);
        this.mTVmonth.setCyclic(true);
        this.mTVmonth.setViewAdapter(mMonthsAdapter);
        this.mTVmonth.setCurrentItem(mMonthIndex);

        mDatesAdapter = new SelectTimeAdapter(mContext, dates, mDateIndex, maxSize, minSize);
        this.mTVdate.setVisibleItems(5);
        this.mTVdate.setShadowItems(0);
        this.mTVdate.setCyclic(true);
        this.mTVdate.setViewAdapter(mDatesAdapter);
        this.mTVdate.setCurrentItem(mDateIndex);

        // The strings are read from the lists at the starting indexes, so they match the wheels
        // before any scrolling.
        this.mYear = years.get(mYearIndex);
        this.mMonth = months.get(mMonthIndex);
        this.mDate = dates.get(mDateIndex);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        this.mTVyear = (WheelView) findViewById(R.id.year);
        this.mTVmonth = (WheelView) findViewById(R.id.month);
        this.mTVdate = (WheelView) findViewById(R.id.date);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // Each wheel's change listener and scroll-finished listener run the same update, so either
        // path leaves the fields and styling current.
        this.mTVyear.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mYearIndex = wheel.getCurrentItem();
                mYear = years.get(mYearIndex);
                Log.e("dev_a", "当前选中年为======" + mYearIndex);
                setTextViewSize(mYear, mYearsAdapter);
                // mYear is updated first because setCurrentDate parses mYear and mMonth.
                setCurrentDate();
                if (mOnCalendarSelectedListener != null) {
                    mOnCalendarSelectedListener.onCalendarSelectedListener(mYear, mMonth, mDate);
                }
            }
        });
        this.mTVyear.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {

            }

            public void onScrollingFinished(WheelView wheel) {
                mYearIndex = wheel.getCurrentItem();
                Log.e("dev_a", "当前选中年为======" + mYearIndex);
                mYear = years.get(mYearIndex);
                setTextViewSize(mYear, mYearsAdapter);
                setCurrentDate();
                if (mOnCalendarSelectedListener != null) {
                    mOnCalendarSelectedListener.onCalendarSelectedListener(mYear, mMonth, mDate);
                }
            }
        });
        this.mTVmonth.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mMonthIndex = wheel.getCurrentItem();
                mMonth = months.get(mMonthIndex);
                setTextViewSize(mMonth, mMonthsAdapter);
                setCurrentDate();
                if (mOnCalendarSelectedListener != null) {
                    mOnCalendarSelectedListener.onCalendarSelectedListener(mYear, mMonth, mDate);
                }
            }
        });
        this.mTVmonth.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {

            }

            public void onScrollingFinished(WheelView wheel) {
                mMonthIndex = wheel.getCurrentItem();
                mMonth = months.get(mMonthIndex);
                setTextViewSize(mMonth, mMonthsAdapter);
                setCurrentDate();
                if (mOnCalendarSelectedListener != null) {
                    mOnCalendarSelectedListener.onCalendarSelectedListener(mYear, mMonth, mDate);
                }
            }
        });
        // The day wheel does not resize any list, so it skips setCurrentDate.
        this.mTVdate.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mDateIndex = wheel.getCurrentItem();
                mDate = dates.get(mDateIndex);
                setTextViewSize(mDate, mDatesAdapter);
                if (mOnCalendarSelectedListener != null) {
                    mOnCalendarSelectedListener.onCalendarSelectedListener(mYear, mMonth, mDate);
                }
            }
        });
        this.mTVdate.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {

            }

            public void onScrollingFinished(WheelView wheel) {
                mDateIndex = wheel.getCurrentItem();
                mDate = dates.get(mDateIndex);
                setTextViewSize(mDate, mDatesAdapter);
                if (mOnCalendarSelectedListener != null) {
                    mOnCalendarSelectedListener.onCalendarSelectedListener(mYear, mMonth, mDate);
                }
            }
        });

    }

    /**
     * 设置当前时间
     */
    private void setCurrentDate() {
        int vDaysByYearMonth = getDaysByYearMonth(Integer.parseInt(mYear), Integer.parseInt(mMonth));
        int dateNumber = dates.size();
        // Growing appends the missing numbers. Example: 28 entries for a 31-day month gets "29",
        // "30" and "31".
        if (vDaysByYearMonth > dateNumber) {
            int number = vDaysByYearMonth - dateNumber;
            for (int i = 1; i <= number; i++) {
                dates.add((dateNumber + i) + "");
            }
        } else {
            int number = dateNumber - vDaysByYearMonth;
            for (int i = 0; i < number; i++) {
                // Shrinking removes entries by value from the top. Example: 31 down to 28 removes
                // "31", "30" and "29".
                dates.remove((dateNumber - i) + "");
            }
            // Clamps a day past the new end to the last day. Example: index 30 (day 31) becomes 27
            // (day 28) for a 28-day month.
            if (mDateIndex + 1 >= vDaysByYearMonth) {
                this.mDateIndex = dates.size() - 1;
            }
        }
        this.mTVdate.setCurrentItem(mDateIndex);
    }


    /**
     * 设置数据回调
     */
    public void setOnCalendarSelectedListener(OnCalendarSelectedListener listener) {
        this.mOnCalendarSelectedListener = listener;
    }

    /**
     * 获取天数
     */
    public static int getDaysByYearMonth(int year, int month) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);//把日期设置为当月第一天
        // roll changes only the day field and wraps within the month, so one step back from the
        // 1st lands on the month's last day. Example: February 2024 gives 29.
        calendar.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天
        return calendar.get(Calendar.DATE);
    }

    /**
     * 设置字体大小
     */
    public void setTextViewSize(String selectText, SelectTimeAdapter adapter) {
        // The adapter's views are those it has created for display; each one is compared against
        // the selected text.
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            // The adapter's type suffix is removed from the view's text so that the text can match
            // the bare list value.
            String vText = textvew.getText().toString().replace(adapter.getType(), "");
            Log.e("dev_b", vText + "===================" + selectText);
            if (selectText.equals(vText)) {
                // The selected item gets the large size and the highlight colour; every other item
                // gets the small size and the plain colour.
                textvew.setTextSize(maxSize);
                textvew.setTextColor(Color.parseColor("#29b473"));
            } else {
                textvew.setTextColor(Color.parseColor("#676767"));
                textvew.setTextSize(minSize);
            }
        }
    }

    /**
     * 获取当前时间
     */
    public String getCurrentTime() {
        // The result has no zero padding, for example "2024-3-5".
        return mYear + "-" + mMonth + "-" + mDate;
    }

}
