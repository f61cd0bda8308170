package com.fennovel.smarthome.record.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.CalendarHelper;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.TimeZoneUtil;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.RecordBucketbean;
import com.fennovel.smarthome.frame.entity.RecordListSelectTime;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.DeviceCalendarView;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.frame.views.wheelview.adapters.AbstractWheelTextAdapter;
import com.fennovel.smarthome.frame.views.wheelview.views.OnWheelChangedListener;
import com.fennovel.smarthome.frame.views.wheelview.views.OnWheelScrollListener;
import com.fennovel.smarthome.frame.views.wheelview.views.WheelView;
import com.fennovel.smarthome.record.R;
import com.fennovel.smarthome.record.adapter.RecordListCalandarAdapter;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The confirmed result always uses result code 1 and carries selectStartTime and selectEndTime,
 * plus selectDate only in the branch that checks the time order.
 */
public class RecordListSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Header labels for the weekday columns, set in initViews to start on Sunday; addDate places
     * the first of the month after the leading offset CalendarHelper.getDayofWeek returns, so the
     * header order must agree with that offset.
     */
    private TextView mTextSunday, mTextMonday, mTextTuesday, mTextWednesday, mTextThursday, mTextFriday, mTextSaturday;
    private NavigationView searchNav;
    /**
     * Tappable rows that open or close the start and end picker panels through onClick.
     */
    private LinearLayout selectStartTimeLay, selectEndTimeLay;
    /**
     * 年月的加减按钮
     */
    private ImageButton beforeYearBut, nextYearBut, beforeMonthBut, nextMonthBut;
    /**
     * 显示当前时间的上年月的textview
     */
    private TextView currentYearTv, currentMonthTv, startTimeTv, endTimeTv;
    /**
     * 开始时间选择视图，结束时间选择视图
     */
    private LinearLayout selectStartTimeView, selectEndTimeView;

    /**
     * 日历控件
     */
    DeviceCalendarView calendarView;
    //日历控件的适配器
    RecordListCalandarAdapter calandarAdapter;
    //日历控件数据
    private List<RecordListSelectTime> calandarData;//每天对象包括该天是否被选中状态
    /**
     * 开始时间的时,分,秒
     */
    private WheelView wvStartHour, wvStartMin, wvStartSecond;
    /**
     * 结束时间的时,分,秒
     */
    private WheelView wvEndHour, wvEndMin, wvEndSecond;
    /**
     * Row holding the time pickers; hidden when the flagGone extra is "1".
     */
    private LinearLayout llSelectHour;

    /**
     * 小时数组
     */
    private ArrayList<String> arry_hours = new ArrayList<String>();
    /**
     * 分钟数组
     */
    private ArrayList<String> arry_mins = new ArrayList<String>();
    /**
     * 时间zone
     */
    private final TimeZone mTimeZone = TimeZone.getTimeZone(TimeZoneUtil.getCurrentTimeZone());
    private final Locale mLocale = Locale.getDefault();

    /**
     * The two hour adapters share arry_hours, and the four minute and second adapters share
     * arry_mins; each adapter also supplies the text views that setTextviewSize restyles.
     */
    private CalendarTextAdapter mHourAdapter, mMinAdapter, mSecondAdapter, mEndHourAdapter, mEndMinAdapter, mEndSecondAdapter;
    /**
     * Highlighted and normal label sizes, used by setTextviewSize and passed to every
     * CalendarTextAdapter.
     */
    private int maxTextSize = 18, minTextSize = 14;
    /**
     * The chosen start time, kept as two-digit strings and defaulting to 00:00:00. Wheel index i
     * shows the text "%02d" of i, so onClick can turn these strings back into wheel positions with
     * Integer.parseInt.
     */
    private String selectStartHour = String.format("%02d", 0);
    private String selectStartMin = String.format("%02d", 0);
    private String selectStartSecond = String.format("%02d", 0);
    /**
     * End defaults of 23:59:59, so wheels the user never touches give a range that covers the
     * whole day.
     */
    private String selectEndHour = String.format("%02d", 23);
    private String selectEndMin = String.format("%02d", 59);
    private String selectEndSecond = String.format("%02d", 59);
    /**
     * Starts as today in "yyyy-MM-dd" form but is replaced by a cell's getDay() string when a day
     * is tapped, which addDate builds unpadded as year-M-d; the returned format therefore depends
     * on whether a cell was tapped.
     */
    private String selectDate;
    /**
     * Used only by initDate for a month of 0 or less: that call builds the month lastMonth names,
     * then lowers lastMonth by one, so repeated calls walk back from December.
     */
    private int lastMonth = 12;

    /**
     * Device id from the "imei" extra; while it is null or empty, recordBucketRequest sends
     * nothing.
     */
    private String mImei = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity_list_search_time);
        mImei = getIntent().getStringExtra("imei");
        initViews();
        // The adapters created in initViews keep references to these same lists, and getItemsCount
        // reads list.size() on each call, so filling the lists after initViews still gives the
        // wheels 24 hours and 60 minutes or seconds.
        initHours(23);
        initMins(59);
        int currentYear = CalendarHelper.getCurrentYear();
        int currentMonth = CalendarHelper.getCurrentMonth();
        selectDate = CalendarHelper.getCurrentDate("yyyy-MM-dd");

        // These two text views hold the shown year and month for all later navigation, because
        // onClick parses them back to ints.
        currentYearTv.setText(currentYear + "");
        currentMonthTv.setText(currentMonth + "");
        //初始化日历数据

        initDate(currentYear, currentMonth);
        //设置适配器
        calandarAdapter = new RecordListCalandarAdapter(this);
        // calandarAdapter was still null while initDate ran above, so initDate skipped its own
        // setData and request; both are done here instead.
        calandarAdapter.setData(calandarData);
        calendarView.setAdapter(calandarAdapter);

        // Requests buckets for today, with year, month and day joined unpadded.
        recordBucketRequest(currentYear + "-" + currentMonth + "-" + CalendarHelper.getCurrentDay());

        // Tapping a cell first clears every check, then checks the tapped cell only when it is not
        // flagged unCurrentMonth. That flag marks both neighbouring-month padding and future days.
        // For a flagged cell no refresh runs and selectDate keeps its previous value.
        calendarView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (calandarData != null) {
                    //将其他选中项全部设置为false
                    for (RecordListSelectTime day : calandarData) {
                        day.setCurrentCheck(false);
                    }
                    //如果选中的是当前月份
                    if (!calandarData.get(position).isUnCurrentMonth()) {
                        calandarData.get(position).setCurrentCheck(true);
                        // getDay() here is the unpadded year-M-d string that addDate stored.
                        selectDate = calandarData.get(position).getDay().toString();
                        //刷新界面
                        calandarAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initViews() {

        llSelectHour=(LinearLayout)findViewById(R.id.llSelectHour);
        //是否隐藏时分秒
        String flagGone = getIntent().getStringExtra("flagGone");
        if (flagGone!=null&&"1".equals(flagGone)) {
            llSelectHour.setVisibility(View.GONE);
        }

        // The weekday header labels below are plain text set in code, Sunday first.
        calendarView = (DeviceCalendarView) findViewById(R.id.record_list_calendar_view);

        mTextSunday = (TextView) findViewById(R.id.text_sunday);
        mTextMonday = (TextView) findViewById(R.id.text_monday);
        mTextTuesday = (TextView) findViewById(R.id.text_tuesday);
        mTextWednesday = (TextView) findViewById(R.id.text_wednesday);
        mTextThursday = (TextView) findViewById(R.id.text_thursday);
        mTextFriday = (TextView) findViewById(R.id.text_friday);
        mTextSaturday = (TextView) findViewById(R.id.text_saturday);
        mTextSaturday = (TextView) findViewById(R.id.text_saturday);
        currentYearTv = (TextView) findViewById(R.id.record_list_current_year_tv);
        currentMonthTv = (TextView) findViewById(R.id.record_list_current_month_tv);
        startTimeTv = (TextView) findViewById(R.id.record_list_start_time_tv);
        endTimeTv = (TextView) findViewById(R.id.record_list_end_time_tv);
        beforeYearBut = (ImageButton) findViewById(R.id.record_list_before_year_but);
        nextYearBut = (ImageButton) findViewById(R.id.record_list_next_year_but);
        beforeMonthBut = (ImageButton) findViewById(R.id.record_list_before_month_but);
        nextMonthBut = (ImageButton) findViewById(R.id.record_list_next_month_but);

        wvStartHour = (WheelView) findViewById(R.id.record_list_start_views_hour);
        wvStartMin = (WheelView) findViewById(R.id.record_list_start_views_min);
        wvStartSecond = (WheelView) findViewById(R.id.record_list_start_views_second);
        wvEndHour = (WheelView) findViewById(R.id.record_list_end_views_hour);
        wvEndMin = (WheelView) findViewById(R.id.record_list_end_views_min);
        wvEndSecond = (WheelView) findViewById(R.id.record_list_end_views_second);

        selectStartTimeLay = (LinearLayout) findViewById(R.id.record_list_select_start_time_lay);
        selectEndTimeLay = (LinearLayout) findViewById(R.id.record_list_select_end_time_lay);

        selectStartTimeView = (LinearLayout) findViewById(R.id.record_list_select_start_time_view);
        selectEndTimeView = (LinearLayout) findViewById(R.id.record_list_select_end_time_view);

        searchNav = (NavigationView) findViewById(R.id.record_list_search_nav_bar);
        // A titleText extra replaces the navigation title; when it is absent the layout's title is
        // kept.
        String titleText = getIntent().getStringExtra("titleText");
        if (titleText != null) {
            searchNav.setTitleText(titleText);
        }

        mTextSunday.setText("日");
        mTextMonday.setText("一");
        mTextTuesday.setText("二");
        mTextWednesday.setText("三");
        mTextThursday.setText("四");
        mTextFriday.setText("五");
        mTextSaturday.setText("六");

        // Confirm action: joins the selected parts into HH:mm:ss strings and either checks their
        // order or returns them prefixed with the date.
        searchNav.getRightTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startTimeReq = selectStartHour + ":" + selectStartMin + ":" + selectStartSecond;
                String endTimeReq = selectEndHour + ":" + selectEndMin + ":" + selectEndSecond;
                // The value "1" in shouldCompareDate skips the order check. Any other value, or no
                // extra, runs the check and returns selectDate as its own extra.
                if (getIntent().getStringExtra("shouldCompareDate") == null || !"1".equals("" + getIntent().getStringExtra("shouldCompareDate"))) {
                    // The result is sent only when compareDate(endTimeReq, startTimeReq,
                    // "HH:mm:ss") returns true; otherwise a toast is shown and the screen stays
                    // open.
                    boolean resDate = CalendarHelper.compareDate(endTimeReq, startTimeReq, "HH:mm:ss");

                    if (resDate) {
                        Intent intent = new Intent();
                        intent.putExtra("selectStartTime", startTimeReq);
                        intent.putExtra("selectEndTime", endTimeReq);
                        intent.putExtra("selectDate", selectDate);
                        setResult(1, intent);
                        finish();
                    } else {
                        showToast("时间选择错误！");
                    }
                } else {
                    //返回的开始/结束时间带上所选日期
                    Intent intent = new Intent();
                    // In this branch each time carries the date, for example selectDate + "
                    // 00:00:00", and no separate selectDate extra is sent.
                    intent.putExtra("selectStartTime", selectDate + " " + startTimeReq);
                    intent.putExtra("selectEndTime", selectDate + " " + endTimeReq);
                    setResult(1, intent);
                    finish();

                }


            }
        });

        // Each wheel shows 2 visible items and is cyclic, so scrolling past 59 wraps to 00; the
        // same setup repeats for all six wheels.
        mMinAdapter = new CalendarTextAdapter(this, arry_mins, 0, maxTextSize, minTextSize);
        wvStartMin.setVisibleItems(2);
        wvStartMin.setCyclic(true);
        wvStartMin.setViewAdapter(mMinAdapter);

        //去掉分钟阴影
        wvStartMin.setShadowItems(0);
        wvStartMin.setPaintLine(true);

        mHourAdapter = new CalendarTextAdapter(this, arry_hours, 0, maxTextSize, minTextSize);
        wvStartHour.setVisibleItems(2);
        wvStartHour.setCyclic(true);
        wvStartHour.setViewAdapter(mHourAdapter);

        wvStartHour.setShadowItems(0);
        wvStartHour.setPaintLine(true);

        mSecondAdapter = new CalendarTextAdapter(this, arry_mins, 0, maxTextSize, minTextSize);
        wvStartSecond.setVisibleItems(2);
        wvStartSecond.setCyclic(true);
        wvStartSecond.setViewAdapter(mSecondAdapter);

        wvStartSecond.setShadowItems(0);
        wvStartSecond.setPaintLine(true);

        // End adapters start at item 59 or 23, matching the default selectEnd* values, while the
        // start adapters start at 0.
        mEndSecondAdapter = new CalendarTextAdapter(this, arry_mins, 59, maxTextSize, minTextSize);
        wvEndSecond.setVisibleItems(2);
        wvEndSecond.setCyclic(true);
        wvEndSecond.setViewAdapter(mEndSecondAdapter);

        wvEndSecond.setShadowItems(0);
        wvEndSecond.setPaintLine(true);

        mEndHourAdapter = new CalendarTextAdapter(this, arry_hours, 23, maxTextSize, minTextSize);
        wvEndHour.setVisibleItems(2);
        wvEndHour.setCyclic(true);
        wvEndHour.setViewAdapter(mEndHourAdapter);

        wvEndHour.setShadowItems(0);
        wvEndHour.setPaintLine(true);

        mEndMinAdapter = new CalendarTextAdapter(this, arry_mins, 59, maxTextSize, minTextSize);
        wvEndMin.setVisibleItems(2);
        wvEndMin.setCyclic(true);
        wvEndMin.setViewAdapter(mEndMinAdapter);

        wvEndMin.setShadowItems(0);
        wvEndMin.setPaintLine(true);

        // All six clickable controls are handled by this activity's onClick, which tells them
        // apart by view id.
        beforeYearBut.setOnClickListener(this);
        nextYearBut.setOnClickListener(this);
        beforeMonthBut.setOnClickListener(this);
        nextMonthBut.setOnClickListener(this);
        selectStartTimeLay.setOnClickListener(this);
        selectEndTimeLay.setOnClickListener(this);

        // Reads the label at the wheel's current item rather than using newValue, restyles the
        // labels, then stores the value re-padded. Integer.parseInt("07") gives 7, and "%02d"
        // turns it back into "07".
        wvStartHour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mHourAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mHourAdapter);
                selectStartHour = String.format("%02d", Integer.parseInt(currentText));
                Log.i("mjx", "selectHour=" + selectStartHour);
            }
        });

        // Applies the highlight again once scrolling stops, using the item the wheel settled on.
        wvStartHour.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mHourAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mHourAdapter);

            }
        });

        // Same pattern as the start hour wheel, storing selectStartMin.
        wvStartMin.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mMinAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mMinAdapter);
                selectStartMin = String.format("%02d", Integer.parseInt(currentText));
                Log.e("mjx", "selectMin=" + selectStartMin);
            }
        });

        wvStartMin.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mMinAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mMinAdapter);
            }
        });
        // Same pattern, storing selectStartSecond from the shared minute list.
        wvStartSecond.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mSecondAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mSecondAdapter);
                selectStartSecond = String.format("%02d", Integer.parseInt(currentText));
                Log.e("mjx", "selectStartSecond:=" + selectStartSecond);
            }
        });

        wvStartSecond.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mSecondAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mSecondAdapter);
            }
        });

        // Same pattern for the end hour, storing selectEndHour.
        wvEndHour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mEndHourAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mEndHourAdapter);
                selectEndHour = String.format("%02d", Integer.parseInt(currentText));
                Log.e("mjx", "selectEndHour:=" + selectEndHour);
            }
        });

        wvEndHour.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mEndHourAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mEndHourAdapter);
            }
        });

        // Same pattern for the end minute, storing selectEndMin.
        wvEndMin.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mEndMinAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mEndMinAdapter);
                selectEndMin = String.format("%02d", Integer.parseInt(currentText));
                Log.e("mjx", "selectEndHour:=" + selectEndMin);
            }
        });

        wvEndMin.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mEndMinAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mEndMinAdapter);
            }
        });

        // Same pattern for the end second, storing selectEndSecond.
        wvEndSecond.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mEndSecondAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mEndSecondAdapter);
                selectEndSecond = String.format("%02d", Integer.parseInt(currentText));
                Log.e("mjx", "selectEndSecond:=" + selectEndSecond);
            }
        });

        wvEndSecond.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mEndSecondAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mEndSecondAdapter);
            }
        });
    }

    /**
     * 请求接口获取有时间桶的数据
     */
    @Request(tag = "recordBucketSearch")
    public void recordBucketRequest(String fileTime) {
        // The progress dialog is shown only when a request is sent, so that a response arrives
        // to close it.
        if (mImei != null && !mImei.equals("")) {
            showProgressDialog("");
            // The query passes the device id, "AUDIO", the unpadded date string and "DAY". Nothing
            // comes back here; the result arrives in recordBucketRes, which carries the same tag.
            Api.getInstance().getRecordTimeBucket(mImei, "AUDIO", fileTime, "DAY");
        }

    }

    /**
     * Closes the progress dialog before anything else, so every response ends the wait. A status
     * other than 1 shows a generic failure text, code 0 hands the result list to the adapter, and
     * any other code shows the message RetCode maps it to.
     */
    @Response(tag = "recordBucketSearch")
    public void recordBucketRes(EventBusModel<PackageModel<String>> busModel) {
        closeProgressDialog();
        if (busModel.status != 1) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else {
            PackageModel packageModel = busModel.getModel();
            if (packageModel.code == 0) {

                // The result is cast to a list of RecordBucketbean before the calendar adapter
                // receives it for drawing.
                List<RecordBucketbean> result = (List<RecordBucketbean>) (packageModel.getResult());
                //刷新界面
                calandarAdapter.setRouteDate(result);
            } else {
                showToast(RetCode.getCodeMsg(this, busModel.getModel().code));

            }
        }
    }

    /**
     * Builds the grid for a year and month. A month of 0 steps back one year and uses lastMonth:
     * the first such call with year Y builds December of Y-1 and leaves lastMonth at 11. A
     * negative month uses lastMonth in the same year.
     */
    private void initDate(int currentYear, int currentMonth) {
        if (currentMonth > 0) {
            addDate(currentYear, currentMonth, CalendarHelper.getDaysofMonth(currentYear, currentMonth), CalendarHelper.getDayofWeek(currentYear, currentMonth, 1));
        } else if (currentMonth == 0) {
            currentYear = currentYear - 1;
            addDate(currentYear, lastMonth, CalendarHelper.getDaysofMonth(currentYear, lastMonth), CalendarHelper.getDayofWeek(currentYear, lastMonth, 1));
            lastMonth--;
        } else {
            addDate(currentYear, lastMonth, CalendarHelper.getDaysofMonth(currentYear, lastMonth), CalendarHelper.getDayofWeek(currentYear, lastMonth, 1));
            lastMonth--;
        }
        // The adapter is null only on the first call from onCreate, which sets the data and sends
        // the request itself.
        if (calandarAdapter != null) {
            calandarAdapter.setData(calandarData);
            // addDate replaced calandarData with a new list, so the adapter must be given it again
            // here. The request uses day "01" padded while the month is not, so month 3 gives
            // year-3-01.
            recordBucketRequest(currentYear + "-" + currentMonth + "-" + "01");
        }
    }

    /**
     * Rebuilds calandarData from scratch: day is the number of days in the month and day2 is the
     * count of leading cells before day 1, taken from CalendarHelper.getDayofWeek.
     */
    private void addDate(int year, int month, int day, int day2) {
        calandarData = new ArrayList<RecordListSelectTime>();
        //今天的日期
        String currentDay = CalendarHelper.getCurrentDate("yyyy-M-d");

        //格子数补齐到整周
        int i = 0;
        int j = 1;
        int length = 0;
        // Rounds the cell count up to whole weeks. With 31 days and day2 = 3, 34 % 7 = 6, so
        // length = 31 + 3 + 7 - 6 = 35: 3 leading cells, 31 days and 1 trailing cell. With 28 days
        // and day2 = 0 the count stays 28.
        if ((day + day2) % 7 == 0) {
            length = day2 + day;
        } else {
            length = day + day2 + 7 - (day2 + day) % 7;
        }
        for (i = 0; i < length; i++) {
            // Cells day2 up to day + day2 - 1 hold this month, while j counts from 1 to day.
            if (i >= day2 && j <= day && i < day + day2) {
                //本月
                String dayTemp = "" + j++;
                RecordListSelectTime r = new RecordListSelectTime();//日期对象
                String dayFormat = year + "-" + month + "-" + dayTemp;
                r.setDay(dayFormat);//格式为2013-1-2
                //今天默认选中
                if (currentDay.equals(dayFormat)) {
                    r.setCurrentCheck(true);
                }
                //未来日期单元格遮罩效果
                String[] dates = currentDay.split("-");
                // Greys out days after today: every day of a later year or a later month of this
                // year, and days past today's day number in the current month.
                if (year > Integer.parseInt(dates[0]) || (year == Integer.parseInt(dates[0]) && (month > Integer.parseInt(dates[1]) || (month == Integer.parseInt(dates[1]) && Integer.parseInt(dayTemp) > Integer.parseInt(dates[2]))))) {
                    // Future days get the same flag as padding cells, so onItemClick will not
                    // select them.
                    r.setUnCurrentMonth(true);
                }
                calandarData.add(r);
            } else {
                //上个月和下个月不满一行时，另外补上，需要不满一行的末尾几个的最后日期处理
                RecordListSelectTime r = new RecordListSelectTime();
                // Leading cells show the previous month's last days: with a 30-day previous month
                // and day2 = 3, cells 0, 1 and 2 get 30 - 3 + i + 1 = 28, 29 and 30. January takes
                // December of the year before.
                if (i < day2) {

                    int beforeYear = year;
                    int beforeMonth;

                    if (month == 1) {//一月份
                        beforeYear = year - 1;
                        beforeMonth = 12;
                    } else {
                        beforeMonth = month - 1;
                    }
                    int beforMonthDays = CalendarHelper.getDaysofMonth(beforeYear, beforeMonth);
                    r.setDay(beforeYear + "-" + beforeMonth + "-" + (beforMonthDays - day2 + i + 1));
                    r.setUnCurrentMonth(true);
                    calandarData.add(r);
                } else {
                    int nextYear = year;
                    int nextMonth;
                    if (month == 12) {//十二月份
                        nextYear = year + 1;
                        nextMonth = 1;
                    } else {
                        nextMonth = month + 1;
                    }
                    // Trailing cells count up from 1: in the 35-cell example, i = 34 gives 34 - 31
                    // - 3 + 1 = 1. December rolls over to January of the next year.
                    if (i >= day + day2 && i < length) {
                        r.setDay(nextYear + "-" + nextMonth + "-" + (i - day - day2 + 1));
                        r.setUnCurrentMonth(true);
                        calandarData.add(r);
                    }

                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The four navigation branches read the shown year
        // and month back from the text views, rebuild the grid through initDate, then close any
        // open picker through showDate.
        int i = v.getId();
        // Going back a year has no lower limit and keeps the shown month.
        if (i == R.id.record_list_before_year_but) {
            int currentY = Integer.parseInt(currentYearTv.getText().toString());
            int currentM = Integer.parseInt(currentMonthTv.getText().toString());
            currentY--;
            currentYearTv.setText(currentY + "");
            initDate(currentY, currentM);
            showDate();

        } else if (i == R.id.record_list_next_year_but) {
            int currentY = Integer.parseInt(currentYearTv.getText().toString());
            //当前年份要小于今年
            if (currentY < CalendarHelper.getCurrentYear()) {
                int currentM = Integer.parseInt(currentMonthTv.getText().toString());
                currentY++;
                currentYearTv.setText(currentY + "");
                currentMonthTv.setText(currentM + "");
                initDate(currentY, currentM);
                showDate();
            } else {
                showToast("筛选时间不能超过当前日期");
            }

        } else if (i == R.id.record_list_before_month_but) {
            int currentY = Integer.parseInt(currentYearTv.getText().toString());
            int currentM = Integer.parseInt(currentMonthTv.getText().toString());
            // Month 1 wraps to month 12 of the previous year.
            if (currentM != 1) {
                currentM--;
            } else {
                currentY--;
                currentM = 12;
            }
            currentYearTv.setText(currentY + "");
            currentMonthTv.setText(currentM + "");
            initDate(currentY, currentM);
            showDate();

        } else if (i == R.id.record_list_next_month_but) {
            int currentY = Integer.parseInt(currentYearTv.getText().toString());
            int currentM = Integer.parseInt(currentMonthTv.getText().toString());
            // Moving forward is refused only when the shown month is exactly the current year and
            // month; otherwise month 12 wraps to month 1 of the next year.
            if (currentY == CalendarHelper.getCurrentYear() && currentM == CalendarHelper.getCurrentMonth()) {
                showToast("筛选时间不能超过当前日期");
            } else {
                if (currentM != 12) {
                    currentM++;
                } else {
                    currentY++;
                    currentM = 1;
                }
                currentYearTv.setText(currentY + "");
                currentMonthTv.setText(currentM + "");
                initDate(currentY, currentM);
                showDate();
            }


        } else if (i == R.id.record_list_select_start_time_lay) {
            // Toggles the start picker. Closing it shows the calendar again and writes the chosen
            // start time into the summary text.
            if (selectStartTimeView.getVisibility() == View.VISIBLE) {
                //视图是开始时间选择框，点击后再次隐藏
                selectStartTimeView.setVisibility(View.GONE);
                calendarView.setVisibility(View.VISIBLE);
                startTimeTv.setText("(" + selectStartHour + ":" + selectStartMin + ":" + selectStartSecond + ")");
            } else {
                // Moves each wheel to the stored value, using the fact that a wheel's index equals
                // its value.
                wvStartHour.scroll(0, 100);
                wvStartHour.setCurrentItem(Integer.parseInt(selectStartHour));
                wvStartMin.scroll(0, 100);
                wvStartMin.setCurrentItem(Integer.parseInt(selectStartMin));
                wvStartSecond.scroll(0, 100);
                wvStartSecond.setCurrentItem(Integer.parseInt(selectStartSecond));
                selectStartTimeView.setVisibility(View.VISIBLE);
                calendarView.setVisibility(View.GONE);
                // Only one picker panel is open at a time. When the other panel is closed this
                // way, its summary text is refreshed so the selection stays visible.
                if (selectEndTimeView.getVisibility() == View.VISIBLE) {
                    //结束时间选择框是显示的，隐藏结束时间选择泡咋视图，设置结束时间显示内容
                    selectEndTimeView.setVisibility(View.GONE);
                    endTimeTv.setText("(" + selectEndHour + ":" + selectEndMin + ":" + selectEndSecond + ")");
                }
            }
        } else if (i == R.id.record_list_select_end_time_lay) {
            // Mirrors the start branch for the end picker, writing the end time summary and
            // closing the start panel if it is open.
            if (selectEndTimeView.getVisibility() == View.VISIBLE) {
                selectEndTimeView.setVisibility(View.GONE);
                calendarView.setVisibility(View.VISIBLE);
                endTimeTv.setText("(" + selectEndHour + ":" + selectEndMin + ":" + selectEndSecond + ")");
            } else {
                wvEndHour.scroll(0, 100);
                wvEndHour.setCurrentItem(Integer.parseInt(selectEndHour));
                wvEndMin.scroll(0, 100);
                wvEndMin.setCurrentItem(Integer.parseInt(selectEndMin));
                wvEndSecond.scroll(0, 100);
                wvEndSecond.setCurrentItem(Integer.parseInt(selectEndSecond));
                selectEndTimeView.setVisibility(View.VISIBLE);
                calendarView.setVisibility(View.GONE);
                if (selectStartTimeView.getVisibility() == View.VISIBLE) {
                    selectStartTimeView.setVisibility(View.GONE);
                    startTimeTv.setText("(" + selectStartHour + ":" + selectStartMin + ":" + selectStartSecond + ")");
                }

            }

        }
    }

    /**
     * 点击“上年份”或者下年份，月份时，如果当前时间选择泡咋视图是显示的，则隐藏泡咋视图并设置对应时间的显示内容
     */
    public void showDate() {
        // The calendar must be visible after the month changes, so any open picker is closed and
        // its summary text updated.
        calendarView.setVisibility(View.VISIBLE);
        if (selectEndTimeView.getVisibility() == View.VISIBLE) {
            //结束时间选择框是显示的，隐藏结束时间选择泡咋视图，设置结束时间显示内容
            selectEndTimeView.setVisibility(View.GONE);
            endTimeTv.setText("(" + selectEndHour + ":" + selectEndMin + ":" + selectEndSecond + ")");
        }
        if (selectStartTimeView.getVisibility() == View.VISIBLE) {
            //开始时间选择框是显示的，隐藏开始时间选择泡咋视图，设置开始时间显示内容
            selectStartTimeView.setVisibility(View.GONE);
            startTimeTv.setText("(" + selectStartHour + ":" + selectStartMin + ":" + selectStartSecond + ")");
        }
    }

    /**
     * 初始化小时列表
     *
     * @param hours 最大小时数
     */
    public void initHours(int hours) {
        // Clearing first keeps repeated calls from appending duplicates; the bound is inclusive,
        // so initHours(23) gives 24 entries from "00" to "23".
        arry_hours.clear();
        for (int i = 0; i <= hours; i++) {
            arry_hours.add(String.format("%02d", i));
        }
    }

    /**
     * 初始化分钟/秒列表
     *
     * @param mins 最大分钟数
     */
    public void initMins(int mins) {
        // initMins(59) gives 60 entries from "00" to "59"; the minute and second wheels both use
        // this list.
        arry_mins.clear();
        for (int i = 0; i <= mins; i++) {
            arry_mins.add(String.format("%02d", i));
        }
    }

    /**
     * 设置当前滚动的textview样式
     *
     * @param curriteItemText 当前可见项文本
     * @param adapter         当前可见的adpter，区分时间还是日期
     */
    public void setTextviewSize(String curriteItemText, CalendarTextAdapter adapter) {
        // Restyles every label view the adapter supplies. Each label, with the adapter's getType()
        // text removed, is compared to the current item's text: the match gets the green colour
        // and maxTextSize, and every other label gets grey and minTextSize. For current text "05",
        // only the view showing "05" grows.
        ArrayList<View> arrayList = adapter.getTestViews();
        synchronized (arrayList) {
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                TextView textvew = (TextView) arrayList.get(i);
                String currentText = textvew.getText().toString().replace(adapter.getType(), "");
                if (curriteItemText.equals(currentText)) {
                    textvew.setTextColor(Color.parseColor("#29b473"));
                    textvew.setTextSize(maxTextSize);
                } else {
                    textvew.setTextColor(Color.parseColor("#676767"));
                    textvew.setTextSize(minTextSize);
                }
            }
        }
    }

    /**
     * Wheel adapter backed by one of the shared string lists. Each item uses the
     * record_list_wheelview_item layout, with its text placed in the views_tempValue view from the
     * frame module's resources.
     */
    private class CalendarTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

        protected CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize,
                                      int minsize) {
            super(context, R.layout.record_list_wheelview_item, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(com.fennovel.smarthome.frame.R.id.views_tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // Read on each call, so the count follows later changes to the shared list.
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Concatenating with "" turns a null entry into the text "null" instead of failing.
            return list.get(index) + "";
        }
    }

}
