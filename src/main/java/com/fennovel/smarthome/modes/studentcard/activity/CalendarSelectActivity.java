/*
 * Lets the user pick a start date and an end date on a CalendarSelectView and returns them to the
 * caller. Only one of the two fields is active at a time, tracked by mCurrentState. Taps on the
 * calendar write into the active field, and tapping a field's row makes it active. The confirm
 * button checks that both dates are complete, in order and not after today. It then finishes with
 * RESULT_OK and the dates in the "startTime" and "endTime" extras. The cancel button finishes
 * without setting a result.
 */
package com.fennovel.smarthome.modes.studentcard.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.CalendarHelper;
import com.fennovel.smarthome.frame.views.CalendarSelectView;
import com.fennovel.smarthome.frame.views.NavigationView;

/**
 * 功能描述：日历选择器
 */
public class CalendarSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The two values mCurrentState can take. It is -1 only until initView makes the end field
     * active.
     */
    private static int START_TIME = 0;
    private static int END_TIME = 1;
    private LinearLayout mStartLayout, mEndLayout;
    private TextView mStartTv, mEndTv;
    private CalendarSelectView mCsv;
    private View mStartLine, mEndLine;
    private String selectColor = "#29b473";
    private String noSelectColor = "#676767";
    private NavigationView mMNv;
    private int mCurrentState = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_select_activity);
        initView();
        initEvent();
    }

    private void initEvent() {
        mCsv.setOnCalendarSelectedListener(new CalendarSelectView.OnCalendarSelectedListener() {
            @Override
            public void onCalendarSelectedListener(String year, String month, String date) {
                String time = year + "-" + month + "-" + date;
                // The picked date goes only into the field that is currently active.
                if (mCurrentState == START_TIME) {
                    mStartTv.setText(time);
                } else if (mCurrentState == END_TIME) {
                    mEndTv.setText(time);
                }
                Log.e("CalendarSelect", year + "年" + month + "月" + date + "日");
            }
        });
        mStartLayout.setOnClickListener(this);
        mEndLayout.setOnClickListener(this);
        mMNv.getLeftTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMNv.getRightTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stratTime = mStartTv.getText().toString();
                String endTime = mEndTv.getText().toString();
                // Checks run in order. Missing text comes first, then fewer than three "-" parts,
                // so the parse calls below can index [0] to [2]. Then order, then the future
                // check.
                if (!TextUtils.isEmpty(stratTime) && !TextUtils.isEmpty(endTime)) {
                    String[] startTimes = stratTime.split("-");
                    String[] endTimes = endTime.split("-");
                    // Integer.parseInt in the checks below throws NumberFormatException on any
                    // non-numeric part. Only the part count is tested here.
                    if (startTimes.length < 3) {
                        showToast("请选择开始时间");
                    } else if (endTimes.length < 3) {
                        showToast("请选择结束时间");
                    } else if (checkDateSize(startTimes, endTimes)) {
                        showToast("开始时间不能大于结束时间");
                    } else if (!checkDate(startTimes, endTimes)) {
                        showToast("请选择今天和今天之前的日期");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("startTime", stratTime);
                        intent.putExtra("endTime", endTime);
                        // Both dates are returned as the same "year-month-day" text the fields
                        // show.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    showToast("开始时间或者结束时间不能为空");
                }
            }
        });
    }

    /**
     * Compares as numbers, so day "10" correctly ranks after day "9", which text comparison would
     * not do.
     */
    private boolean checkDateSize(String[] startTime, String[] endTime) {
        int startYear = Integer.parseInt(startTime[0]);
        int startMonth = Integer.parseInt(startTime[1]);
        int startDate = Integer.parseInt(startTime[2]);
        int endYear = Integer.parseInt(endTime[0]);
        int endMonth = Integer.parseInt(endTime[1]);
        int endDate = Integer.parseInt(endTime[2]);
        // Year decides first, then month when the years match, then day. For example, start Y-3-10
        // and end Y-3-9 fail only at the last clause, giving true.
        return (startYear > endYear) || (startYear == endYear && startMonth > endMonth) || (startYear == endYear && startMonth == endMonth && startDate > endDate);
    }

    /**
     * Returns true only when neither date lies after today.
     */
    private boolean checkDate(String[] startTime, String[] endTime) {
        int vCurrentYear = CalendarHelper.getCurrentYear();
        int vCurrentMonth = CalendarHelper.getCurrentMonth();
        int vCurrentDate = CalendarHelper.getCurrentNmber();
        int startYear = Integer.parseInt(startTime[0]);
        int startMonth = Integer.parseInt(startTime[1]);
        int startDate = Integer.parseInt(startTime[2]);
        int endYear = Integer.parseInt(endTime[0]);
        int endMonth = Integer.parseInt(endTime[1]);
        int endDate = Integer.parseInt(endTime[2]);
        // Each date must not be in a later year. Within the current year its month must not be
        // later, and within the current month its day must not be later. For example, if today is
        // month 6 day 15, an end of month 6 day 16 fails while month 5 day 20 passes, because the
        // day only counts in the current month.
        return (startYear <= vCurrentYear && endYear <= vCurrentYear && (startYear != vCurrentYear || startMonth <= vCurrentMonth) && (endYear != vCurrentYear || endMonth <= vCurrentMonth) && (startYear != vCurrentYear || startMonth != vCurrentMonth || startDate <= vCurrentDate) && (endYear != vCurrentYear || endMonth != vCurrentMonth || endDate <= vCurrentDate));
    }

    private void initView() {
        mStartLayout = (LinearLayout) findViewById(R.id.student_start_time_layout);
        mEndLayout = (LinearLayout) findViewById(R.id.student_end_time_layout);
        mStartTv = (TextView) findViewById(R.id.student_start_time_tv);
        mEndTv = (TextView) findViewById(R.id.student_end_time_tv);
        mCsv = (CalendarSelectView) findViewById(R.id.select);
        mStartLine = findViewById(R.id.student_start_time_line);
        mEndLine = findViewById(R.id.student_end_time_line);
        mMNv = (NavigationView) findViewById(R.id.nav_bar);
        // Starts with the end field active, showing the calendar's current time and highlighted in
        // the select color.
        mEndTv.setText(mCsv.getCurrentTime());
        mEndTv.setTextColor(Color.parseColor(selectColor));
        mEndLine.setBackgroundColor(Color.parseColor(selectColor));
        mCurrentState = END_TIME;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.student_start_time_layout:
                // Colors change only when the active field changes. The text below is refilled on
                // every tap, so tapping the already active field also resets it to the calendar's
                // current time.
                if (mCurrentState != START_TIME) {
                    mCurrentState = START_TIME;
                    mStartTv.setTextColor(Color.parseColor(selectColor));
                    mEndTv.setTextColor(Color.parseColor(noSelectColor));
                    mStartLine.setBackgroundColor(Color.parseColor(selectColor));
                    mEndLine.setBackgroundColor(Color.parseColor(noSelectColor));
                    mEndTv.setTextColor(Color.parseColor(noSelectColor));
                }
                // Fills the newly active field from the calendar, so it always holds a value
                // before confirm.
                mStartTv.setText(mCsv.getCurrentTime());
                break;
            case R.id.student_end_time_layout:
                if (mCurrentState != END_TIME) {
                    mCurrentState = END_TIME;
                    mStartTv.setTextColor(Color.parseColor(noSelectColor));
                    mEndTv.setTextColor(Color.parseColor(selectColor));
                    mStartLine.setBackgroundColor(Color.parseColor(noSelectColor));
                    mEndLine.setBackgroundColor(Color.parseColor(selectColor));
                }
                mEndTv.setText(mCsv.getCurrentTime());
                break;
            default:
                break;
        }
    }
}
