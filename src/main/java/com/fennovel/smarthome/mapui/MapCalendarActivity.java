/*
 * Builds a scrolling calendar of the last six months for one device and marks the days on which
 * that device has route records. onCreate fills beanList with one DateBean per month, newest
 * first, then reverses it so the current month is the last row, and scrolls to that row. Each
 * month added also sends one route-record request, so six responses arrive at onDeviceRouteRecord.
 * That method counts them in index and maps list positions to route dates. After the sixth
 * response it measures the rows, passes the map to the adapter and closes the progress dialog. A
 * floating header over the list shows the month of the row partly scrolled off the top.
 */
package com.fennovel.smarthome.mapui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.smarthome.frame.base.DynamicResActivity;
import com.fennovel.smarthome.frame.common.CalendarHelper;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.entity.DateBean;
import com.fennovel.smarthome.frame.entity.DeviceRouteRecord;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.mapui.adapter.MapCalendarBaseAdapter;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapCalendarActivity extends DynamicResActivity implements View.OnClickListener {
	private ListView calendarList;
    private MapCalendarBaseAdapter calendarBaseAdapter;
    private List<String> routeList = null;
    private List<DateBean> beanList = new ArrayList<>();
    private List<Integer> mItemHight = new ArrayList<>();
    /**
     * Keys are row positions in beanList after the reversal, which match adapter positions because
     * the adapter holds that same list.
     */
    private Map<Integer, List<String>> routeDateMap = new HashMap<>();
    private List<String> dateList;

    private TextView mTextSunday;
    private TextView mTextMonday;
    private TextView mTextTuesday;
    private TextView mTextWednesday;
    private TextView mTextThursday;
    private TextView mTextFriday;
    private TextView mTextSaturday;
    private NavigationView mNavigationView;
    private LinearLayout mFloatLLView;
    private TextView mFloatDateView;
    
    private int currentYear;
    private int currentMonth;

    private String mDeviceImei;
    /**
     * Counts route-record responses received; 6 equals the number of requests sent by initDate.
     */
    private int index = 0;
    /**
     * Month used once the walk back from currentMonth passes zero into the previous year.
     */
    private int lastMonth = 12;
    private int mFloatViewHight = 0;
    /**
     * Height of the first visible list row and of the floating header, measured once on the first
     * scroll event that has a child view.
     */
    private int vItemHight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapui_activity_calandar);
        initViews();
        // Needed before initDate, because each addDate sends a request for this device.
        mDeviceImei = getIntent().getStringExtra("imei");
        currentYear = CalendarHelper.getCurrentYear();//获取当前年份
        currentMonth = CalendarHelper.getCurrentMonth();//获取当前月份
        initDate();
        // initDate appends months newest first; reversing puts the oldest month at position 0, so
        // the last row is the current month.
        Collections.reverse(beanList);
        calendarBaseAdapter = new MapCalendarBaseAdapter(this, beanList);
        calendarList.setAdapter(calendarBaseAdapter);
        calendarList.setSelection(beanList.size()-1);
        showProgressDialog("\u6b63\u5728\u521d\u59cb\u5316\u884c\u7a0b\u65e5\u5386\u89c6\u56fe,\u8bf7\u7a0d\u540e...", true);
    }

    private void initViews() {
        mTextSunday = (TextView) findViewById(R.id.text_sunday);
        mTextMonday = (TextView) findViewById(R.id.text_monday);
        mTextTuesday = (TextView) findViewById(R.id.text_tuesday);
        mTextWednesday = (TextView) findViewById(R.id.text_wednesday);
        mTextThursday = (TextView) findViewById(R.id.text_thursday);
        mTextFriday = (TextView) findViewById(R.id.text_friday);
        mTextSaturday = (TextView) findViewById(R.id.text_saturday);
        mTextSaturday = (TextView) findViewById(R.id.text_saturday);
        mNavigationView = (NavigationView) findViewById(R.id.nav_bar);
        calendarList = (ListView) findViewById(R.id.calendar_list);
        mFloatLLView = (LinearLayout) findViewById(R.id.calendar_float_top);
        mFloatDateView = (TextView) findViewById(R.id.top_date);
        mTextSunday.setText("\u65e5");
        mTextMonday.setText("\u4e00");
        mTextTuesday.setText("\u4e8c");
        mTextWednesday.setText("\u4e09");
        mTextThursday.setText("\u56db");
        mTextFriday.setText("\u4e94");
        mTextSaturday.setText("\u516d");
        mNavigationView.setTitleText("\u884c\u7a0b");
        mNavigationView.getRightTextContent().setText("\u4eca\u5929");
        mNavigationView.getRightTextContent().setVisibility(View.VISIBLE);
        mNavigationView.setOnClickListener(this);
        calendarList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                String date;
                View c = calendarList.getChildAt(0);
                if (c != null) {
                    // The first child's top is zero or negative, so its absolute value is how far
                    // that row has scrolled past the list top.
                    int top = Math.abs(c.getTop());
                    if (vItemHight == 0 || mFloatViewHight == 0) {
                        vItemHight = c.getMeasuredHeight();
                        mFloatViewHight = mFloatLLView.getMeasuredHeight();
                    }

                    // The header is shown while the row is partly scrolled and its remaining
                    // bottom is still below the header. For example, with a 600 px row and an 80
                    // px header it is visible for offsets 1 to 520 and hidden beyond 520.
                    if (top == 0 || vItemHight - mFloatViewHight < top) {
                        mFloatLLView.setVisibility(View.GONE);
                    } else {
                        date = beanList.get(firstVisibleItem).dateYear;
                        mFloatDateView.setText(date);

                        mFloatLLView.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    /**
     * Walks back six months from the current one. For example, if currentMonth is 2 it adds months
     * 2 and 1 of currentYear, then decrements the year at 0 and adds months 12, 11, 10 and 9 of
     * that year through lastMonth.
     */
    private void initDate() {

        for (int i = 0; i < 6; i++) {
            if (currentMonth > 0) {
                addDate(currentYear, currentMonth, CalendarHelper.getDaysofMonth(currentYear, currentMonth), CalendarHelper.getDayofWeek(currentYear, currentMonth,1));
            } else if (currentMonth == 0) {
                currentYear --;
                addDate(currentYear, lastMonth, CalendarHelper.getDaysofMonth(currentYear, lastMonth), CalendarHelper.getDayofWeek(currentYear, lastMonth,1));
                lastMonth --;
            } else {
                addDate(currentYear, lastMonth, CalendarHelper.getDaysofMonth(currentYear, lastMonth), CalendarHelper.getDayofWeek(currentYear, lastMonth,1));
                lastMonth --;
            }
            currentMonth --;
        }

    }

    /**
     * Pads the month with firstDay empty strings, so the dates line up with the weekday header,
     * then adds one "year-month-day" string per day, with month and day not zero-padded. For
     * example, firstDay 3 and 30 days give 3 blanks plus 30 dates, 33 entries in all.
     */
    private void addDate(int year, int month, int day, int firstDay) {
        dateList = new ArrayList<>();
        int j = 1;
        for (int i = 0; i < day + firstDay; i++) {
            if (i >= firstDay && j <= day) {
                dateList.add(year + "-" + month + "-" + j);
                j++;
            } else {
                dateList.add("");
            }
        }
        DateBean dateBean = new DateBean();
        if (Functions.isEngLanguageLocation(this)) {
            // The English label is "M/yyyy"; other locales get "yyyy-MM". onDeviceRouteRecord
            // parses both forms.
            dateBean.dateYear = month + "/" + year;
        } else {
            if (month > 9) {
                dateBean.dateYear = year + "-" + month;
            } else {
                dateBean.dateYear = year + "-0" + month;
            }
        }

        dateBean.dayList = dateList;
        beanList.add(dateBean);

        // The request month is always zero-padded "yyyy-MM", whatever the label locale.
        if (month > 9) {
            getDeviceRouteRecord(mDeviceImei, year + "-" + month);
        } else {
            getDeviceRouteRecord(mDeviceImei, year + "-0" + month);
        }

    }

    @Request(tag = "getDeviceRouteRecord")
    private void getDeviceRouteRecord(String imei, String month) {
        Api.getInstance().getDeviceRouteRecord(imei, month);
    }

    @Response(tag = "getDeviceRouteRecord")
    public void onDeviceRouteRecord(EventBusModel<PackageModel<DeviceRouteRecord>> pModel) {
        // Counted before the status check, so failed responses still count toward the six.
        index++;
        if (pModel.status == 1) {
            routeList = new ArrayList<>();
            PackageModel<DeviceRouteRecord> vModel = pModel.getModel();
            if (vModel.code == 0) {
                List<DeviceRouteRecord.MailageBean> vRecordList = vModel.getResult().getMailage();
                String tempMonth = "";
                String dateRecord;
                String vAtDay;
                for (DeviceRouteRecord.MailageBean bean : vRecordList) {
                    vAtDay = bean.getAtDay();
                    // The date is the part of atDay before the first space. tempMonth ends up
                    // holding the month field of the last record in the list.
                    dateRecord = vAtDay.split(" ")[0];
                    tempMonth = vAtDay.split(" ")[0].split("-")[1];
                    routeList.add(CalendarHelper.getDateString(dateRecord));
                }
                for (int i = 0; i < beanList.size(); i++) {
                    DateBean vDateBean = beanList.get(i);
                    String[] vParts = vDateBean.dateYear.split("-");
                    String month;
                    if (vParts.length > 1) {
                        month = vParts[1];
                    } else {
                        // English layout is "M/yyyy"
                        String vMonth = vDateBean.dateYear.split("/")[0];
                        month = vMonth.length() == 1 ? "0" + vMonth : vMonth;
                    }
                    // If the record list is empty, tempMonth stays "" and no month matches, so
                    // nothing is put in the map.
                    if (tempMonth.equals(month)) {
                        routeDateMap.put(i, routeList);
                    }
                }
            }
            // Heights and route dates reach the adapter only when the sixth response has status 1.
            if (index == 6) {
                getListItemHeight();
                if (routeDateMap.size() > 0) {
                    calendarBaseAdapter.setRouteDate(routeDateMap);
                }
            }
        }
        // The dialog closes on the sixth response whatever its status.
        if (index == 6) {
            closeProgressDialog();
        }
    }

    /**
     * Inflates every row through the adapter with no convertView. measure(0, 0) passes UNSPECIFIED
     * for both sides, so each height is the row's natural height.
     */
    private void getListItemHeight() {
        mItemHight.clear();
        int len = calendarBaseAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = calendarBaseAdapter.getView(i, null, calendarList);
            listItem.measure(0, 0);
            int height = listItem.getMeasuredHeight();
            mItemHight.add(height);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Jumps back to the last row, the current month.
        calendarList.setSelection(beanList.size()-1);
    }
}
