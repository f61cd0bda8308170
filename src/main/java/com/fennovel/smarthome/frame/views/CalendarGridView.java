/*
 * Shows one month as a grid of day cells, lets the user pick a day, and steps between months. The
 * constructor inflates the layout and then runs initView, initData and initEvent in that order.
 * initData builds the cell list through initDate and addDate before it creates the adapter, and
 * initEvent wires the cell clicks and the two month buttons. Each month change rebuilds the whole
 * cell list through initDate and hands it to the adapter. The shown month lives in mCurrentYear
 * and mCurrentMonth, which the buttons change and initDate reads for its label.
 */
package com.fennovel.smarthome.frame.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.adapter.CalandarGridListAdapter;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.CalendarHelper;

import java.util.ArrayList;
import java.util.List;

public class CalendarGridView extends LinearLayout implements View.OnClickListener {
    private DeviceCalendarView mCalendarView;
    private CalandarGridListAdapter mCalandarAdapter;
    private Context mContext;
    private OnDateSelectListener mOnDateSelectListener;
    private OnDateChanageListener mOnDateChanageListener;
    private List<ListSelectTime> calandarData;
    /**
     * Adapter position of the checked cell, or null when none is checked; addDate resets it and
     * the click handler moves it.
     */
    private Integer mCurrentPostion;
    private TextView mCurrentYearTV;
    private TextView mCurrentMonthTV;
    /**
     * The start value is replaced by today's year in initData before anything reads it.
     */
    private int mCurrentYear = 2018;
    private int mCurrentMonth;
    /**
     * Day string of the last selectable cell tapped. It stays null until the first such tap, even
     * though addDate pre-checks today's cell.
     */
    private String mSelectDate;
    /**
     * Month used by initDate only when it is given a month of zero or less; each such call
     * decrements it.
     */
    private int lastMonth = 12;

    public interface OnDateSelectListener {
        void onSelectDate(String date);
    }

    public interface OnDateChanageListener {
        void onChanageDate(String date);
    }

    public CalendarGridView(Context context) {
        this(context, null);
    }

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.frame_calendar_grid_layout, this);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mCalendarView = (DeviceCalendarView) findViewById(R.id.calendar_list_calendar_view);
        mCurrentYearTV = (TextView) findViewById(R.id.calendar_list_current_year_tv);
        mCurrentMonthTV = (TextView) findViewById(R.id.calendar_list_current_month_tv);
    }


    private void initData() {
        mCurrentYear = CalendarHelper.getCurrentYear();
        mCurrentMonth = CalendarHelper.getCurrentMonth();
        // This must run before the adapter exists. initDate skips its own setData call while
        // mCalandarAdapter is null, so the list is handed over below instead.
        initDate(mCurrentYear, mCurrentMonth);
        mCalandarAdapter = new CalandarGridListAdapter(mContext);
        mCalandarAdapter.setData(calandarData);
        mCalendarView.setAdapter(mCalandarAdapter);
    }

    public void setData(List<String> mdata) {
        // The adapter is built in the constructor, so this can be called any time after
        // construction.
        mCalandarAdapter.setRouteDate(mdata);
    }

    private void initEvent() {
        mCalendarView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                if (calandarData != null) {
                    if (mCurrentPostion != null) {
                        // The old check is cleared before mCurrentPostion moves, so at most one
                        // cell is checked at a time.
                        calandarData.get(mCurrentPostion).setCurrentCheck(false);
                    }
                    // The position moves even for a flagged cell. Such a tap clears the old check
                    // in the data but sets no new selection, refreshes nothing and calls no
                    // listener.
                    mCurrentPostion = postion;
                    if (!calandarData.get(mCurrentPostion).isUnCurrentMonth()) {
                        calandarData.get(mCurrentPostion).setCurrentCheck(true);
                        mSelectDate = calandarData.get(mCurrentPostion).getDay().toString();
                        mCalandarAdapter.notifyDataSetChanged();
                        if (mOnDateSelectListener != null) {
                            mSelectDate = calandarData.get(mCurrentPostion).getDay().toString();
                            mOnDateSelectListener.onSelectDate(mSelectDate);
                        }
                    }
                }
            }
        });
        // Both buttons are handled by onClick, which tells them apart by view id.
        findViewById(R.id.calendar_list_before_month_but).setOnClickListener(this);
        findViewById(R.id.calendar_list_next_month_but).setOnClickListener(this);
    }


    /**
     * 设置月份数据
     *
     * @param currentYear  年
     * @param currentMonth 月
     */
    private void initDate(int currentYear, int currentMonth) {
        // The label reads the fields, not the parameters, so callers must set mCurrentYear and
        // mCurrentMonth before calling.
        mCurrentMonthTV.setText(mCurrentYear + "年 " + mCurrentMonth + "月");
        // The buttons only ever produce months 1 to 12, which take this branch.
        if (currentMonth > 0) {
            addDate(currentYear, currentMonth, CalendarHelper.getDaysofMonth(currentYear,
                    currentMonth), CalendarHelper.getDayofWeek(currentYear, currentMonth, 1));
        } else if (currentMonth == 0) {
            // A month of zero builds month lastMonth (12 at first) of the previous year; the
            // branch below builds month lastMonth of the given year.
            addDate(currentYear - 1, lastMonth, CalendarHelper.getDaysofMonth(currentYear - 1,
                    lastMonth), CalendarHelper.getDayofWeek(currentYear - 1, lastMonth, 1));
            lastMonth--;
        } else {
            addDate(currentYear, lastMonth, CalendarHelper.getDaysofMonth(currentYear,
                    lastMonth), CalendarHelper.getDayofWeek(currentYear, lastMonth, 1));
            lastMonth--;
        }
        if (mCalandarAdapter != null) {
            mCalandarAdapter.setData(calandarData);
        }
    }

    /**
     * 添加日期数据
     */
    private void addDate(int year, int month, int day, int firstDay) {
        // Rebuilds the whole cell list on every call. mCurrentPostion is cleared, and is set again
        // only if today's date falls in this month.
        calandarData = new ArrayList<>();
        mCurrentPostion = null;
        int index = 0;
        String currentDay = CalendarHelper.getCurrentDate("yyyy-MM-dd");
        int j = 1;
        int length;
        // The cell count is day + firstDay rounded up to a multiple of 7. Example: 31 days with
        // firstDay 3 gives 34, 34 % 7 = 6, so the length is 34 + 7 - 6 = 35.
        if ((day + firstDay) % 7 == 0) {
            length = (day + firstDay);
        } else {
            length = (day + firstDay + 7 - (day + firstDay) % 7);
        }
        for (int i = 0; i < length; i++) {
            // Cells from firstDay to day + firstDay - 1 hold the shown month, and j runs 1 to day
            // across them.
            if (i >= firstDay && j <= day && i < day + firstDay) {
                int temp = j++;
                ListSelectTime r = new ListSelectTime();
                // Day strings are not zero-padded, for example "2024-3-5", while currentDay is
                // padded; the split-and-parse below ignores the padding.
                r.setDay(year + "-" + month + "-" + temp);
                String[] dates = currentDay.split("-");
                // A cell is flagged when its year and month are both at or above today's and its
                // day number exceeds today's. Example: today 2024-03-10 flags 2024-3-15.
                if (year >= Integer.parseInt(dates[0]) && month >= Integer.parseInt(dates[1]) && temp > Integer.parseInt(dates[2])) {
                    r.setUnCurrentMonth(true);
                }
                if (year == CalendarHelper.getCurrentYear() && month == CalendarHelper.getCurrentMonth() && temp == CalendarHelper.getCurrentNmber()) {
                    r.setCurrentCheck(true);
                    // Every branch adds exactly one cell per i, so index equals i and is today's
                    // adapter position.
                    mCurrentPostion = index;
                }
                calandarData.add(r);
                index++;
            } else {
                ListSelectTime r = new ListSelectTime();
                if (i < firstDay) {
                    int beforeYear = year;

                    int beforeMonth;
                    if (month == 1) {
                        beforeYear = beforeYear - 1;
                        beforeMonth = 12;
                    } else {
                        beforeMonth = month - 1;
                    }
                    int beforMonthDays = CalendarHelper.getDaysofMonth(beforeYear, beforeMonth);
                    // Leading cells count back from the previous month's end. Example: 30 days and
                    // firstDay 3 give 28, 29 and 30 for i = 0, 1 and 2.
                    r.setDay((beforeYear + "-" + beforeMonth + "-" + (beforMonthDays - firstDay + i + 1)));
                    r.setUnCurrentMonth(true);
                    calandarData.add(r);
                    index++;
                } else {
                    int nextYear = year;
                    int nextMonth = 0;
                    if (month == 12) {
                        nextYear = nextYear + 1;
                        nextMonth = 1;
                    } else {
                        nextMonth = month + 1;
                    }
                    if (i >= day + firstDay && i < length) {
                        // Trailing cells restart at 1. Example: day 31 and firstDay 3 make i = 34
                        // become day 1.
                        r.setDay((nextYear + "-" + nextMonth + "-" + (i - day - firstDay + 1)));
                        r.setUnCurrentMonth(true);
                        calandarData.add(r);
                        index++;
                    }
                }
            }
        }
    }

    /**
     * 获取当前日期
     */
    public String getCurrentDate() {
        // Returns null until a selectable cell has been tapped.
        return mSelectDate;
    }

    /**
     * Moves the shown month one step back or forward, refusing steps past the six-month limit or
     * past today's month. The listener is told only when a step actually happens.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.calendar_list_before_month_but) {
            // Works out the month six months before today. Example: March 2024 gives 3 - 6 + 12
            // = 9, so September 2023. That is the month reached after six steps back, and
            // stepping further is refused.
            int vCurrentYear = CalendarHelper.getCurrentYear();
            int vCurrentMonth = CalendarHelper.getCurrentMonth();
            // Month 6 would give 0, so it maps to December of the previous year instead. Month 8
            // gives 2 of the same year.
            if (vCurrentMonth < 6) {
                vCurrentMonth = vCurrentMonth - 6 + 12;
                vCurrentYear--;
            } else if (vCurrentMonth == 6) {
                vCurrentMonth = 12;
                vCurrentYear--;
            } else {
                vCurrentMonth = vCurrentMonth - 6;
            }

            // Reaching the limit month returns before the listener call at the end.
            if (vCurrentYear == mCurrentYear && vCurrentMonth == mCurrentMonth) {
                showToast("只能查询六个月内的历史记录");
                return;
            }
            // January steps back to December of the previous year.
            if (mCurrentMonth == 1) {
                mCurrentYear = mCurrentYear - 1;
                mCurrentMonth = 12;
            } else {
                mCurrentMonth = mCurrentMonth - 1;
            }
            initDate(mCurrentYear, mCurrentMonth);
        } else if (vId == R.id.calendar_list_next_month_but) {

            if (mCurrentMonth == 12) {
                // Example: on December 2023 with today in March 2024, checkDate(2024, 1) passes
                // and the view moves to January 2024.
                if (!checkDate(mCurrentYear + 1, 1)) {
                    showToast("筛选日期不能大于当前日期");
                    return;
                }
                mCurrentMonth = 1;
                mCurrentYear++;
            } else {
                if (!checkDate(mCurrentYear, mCurrentMonth + 1)) {
                    showToast("筛选日期不能大于当前日期");
                    return;
                }
                mCurrentMonth++;
            }
            initDate(mCurrentYear, mCurrentMonth);
        }

        // Reports the new month as year-month without padding, for example "2024-3".
        if (mOnDateChanageListener != null) {
            mOnDateChanageListener.onChanageDate(mCurrentYear + "-" + mCurrentMonth);
        }
    }

    private void showToast(String string) {
        // Inside a BaseActivity its own toast method is used; any other context gets a short
        // Toast.
        if (mContext != null && mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showToast(string);
        } else {
            Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置日期选择器
     */
    public void setOnDateSelectListener(OnDateSelectListener listener) {
        mOnDateSelectListener = listener;
    }


    public void setOnDateChanageListener(OnDateChanageListener listener) {
        mOnDateChanageListener = listener;

    }


    /**
     * 检查日期
     */
    public boolean checkDate(int year, int month) {
        int vCurrentYear = CalendarHelper.getCurrentYear();
        int vCurrentMonth = CalendarHelper.getCurrentMonth();
        // Returns true when the month is not after today's. Example: with today in March 2024,
        // (2024, 4) and (2025, 1) give false, and (2023, 12) gives true.
        return year <= vCurrentYear && !(year == vCurrentYear && month > vCurrentMonth);
    }

    /**
     * 日历内部bean类
     */
    public class ListSelectTime {
        private String day;
        /**
         * Set for today's cell by addDate and for a tapped cell by the click handler.
         */
        private boolean isCurrentCheck = false;
        /**
         * Marks cells from the neighbouring months and cells after today. A cell with this set
         * cannot be selected.
         */
        private boolean unCurrentMonth = false;

        public boolean isUnCurrentMonth() {
            return unCurrentMonth;
        }

        public void setUnCurrentMonth(boolean unCurrentMonth) {
            this.unCurrentMonth = unCurrentMonth;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public boolean isCurrentCheck() {
            return isCurrentCheck;
        }

        public void setCurrentCheck(boolean currentCheck) {
            isCurrentCheck = currentCheck;
        }
    }
}
