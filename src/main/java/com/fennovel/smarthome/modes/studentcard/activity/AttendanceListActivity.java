/*
 * Shows a student card's attendance: a calendar for one month, and a list of the records for the
 * selected day that loads page by page and refreshes on pull. Requests go through Api, and each
 * reply reaches the @Response method whose tag matches the @Request method that sent it.
 * PageHelper handles paging. The list request is issued only from its onNextPage callback, and
 * each reply is reported back to it through pageDone. The list query reads the shared fields mImei
 * and mCurrentSelectDate, so they must be set before any page is requested.
 */
package com.fennovel.smarthome.modes.studentcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.CalendarHelper;
import com.fennovel.smarthome.frame.common.PageHelper;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.AttendanceEntity;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.CalendarGridView;
import com.fennovel.smarthome.frame.views.LoadingView;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.smarthome.modes.studentcard.adapter.AttendanceListAdapter;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.ArrayList;
import java.util.List;

public class AttendanceListActivity extends BaseActivity implements CalendarGridView.OnDateSelectListener, CalendarGridView.OnDateChanageListener, PageHelper.onPageHelperListener, LoadingView.onNetworkRetryListener {

    private CalendarGridView mCalendarView;
    /**
     * Month data from the last getAttendanceDate reply, handed to the calendar view.
     */
    private List<String> mdata = new ArrayList<>();
    /**
     * Day whose records are listed, as "year-month-day" built from plain ints without zero
     * padding.
     */
    private String mCurrentSelectDate;
    private String mImei;
    private PullToRefreshListView mListView;
    private AttendanceListAdapter mListAdapter;
    private PageHelper mPageHelper = new PageHelper();
    /**
     * Every record loaded so far across all pages, not just the last page.
     */
    private List<AttendanceEntity> mStudentMsgList;
    private TextView mInOutCount;
    private NavigationView mNV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studentcard_list_time);
        // The IMEI from the launching intent is used in every request and passed on to
        // AttendanceActivity.
        mImei = getIntent().getStringExtra("imei");
        // initView must run first because initEvent attaches listeners to its views. initData must
        // set mCurrentSelectDate before initEvent requests the first page.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        mNV.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens AttendanceActivity for the same card and finishes this screen, so the two
                // screens replace each other.
                Intent vIntent = new Intent(AttendanceListActivity.this, AttendanceActivity.class);
                vIntent.putExtra("imei", mImei);
                startActivity(vIntent);
                finish();
            }
        });
        mCalendarView.setOnDateSelectListener(this);
        mCalendarView.setOnDateChanageListener(this);
        mPageHelper.setOnPageHelperListener(this);
        // Resetting and then advancing PageHelper is the way every path here asks for page one of
        // the selected day.
        mPageHelper.reset();
        mPageHelper.nextPage();

    }

    private void initData() {
        int vCurrentYear = CalendarHelper.getCurrentYear();
        int vCurrentMonth = CalendarHelper.getCurrentMonth();
        int vCurrentDate = CalendarHelper.getCurrentNmber();
        // For example, year Y, month 3 and day 7 give time "Y-3" for the calendar request and a
        // selected date of "Y-3-7".
        String time = vCurrentYear + "-" + vCurrentMonth;
        mCurrentSelectDate = vCurrentYear + "-" + vCurrentMonth + "-" + vCurrentDate;
        getAttendanceDate(mImei, time);
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.common_listview);
        mCalendarView = (CalendarGridView) findViewById(R.id.attendance_calendar_grid);
        mNV = (NavigationView) findViewById(R.id.attendance_list_search_nav_bar);
        mInOutCount = (TextView) findViewById(R.id.in_out_text);
        mListAdapter = new AttendanceListAdapter(this);
        mListView.setAdapter(mListAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling the header reloads from page one. Pulling the footer loads the next
                // page.
                if (refreshView.isHeaderShown()) {
                    mPageHelper.reset();
                    mPageHelper.nextPage();
                } else if (refreshView.isFooterShown()) {
                    // With no next page no request is sent, so no reply will stop the spinner; it
                    // has to be stopped here.
                    if (!mPageHelper.hasNextPage()) {
                        showToast("没有更多数据");
                        refreshView.onRefreshComplete();
                    } else {
                        mPageHelper.nextPage();
                    }
                }
            }
        });
    }

    @Request(tag = "getAttendanceDate")
    public void getAttendanceDate(String imei, String time) {
        // Each request shows the progress dialog, and its matching response closes it first.
        showProgressDialog("");
        Api.getInstance().getAllAttendanceByImei(time, imei);

    }

    @Response(tag = "getAttendanceDate")
    public void resultAttendanceDate(EventBusModel<PackageModel<List<String>>> busModel) {
        closeProgressDialog();
        // status other than 1 means the request itself failed. A code of 0 means the server
        // succeeded, and any other code is turned into a message by RetCode.
        if (busModel.status != 1) {
            showToast("获取数据失败，请检查网络连接");
        } else if (busModel.getModel().code == 0) {

            mdata = busModel.getModel().getResult();
            if (mdata != null && mdata.size() > 0) {
                mCalendarView.setData(mdata);
            } else {
                mCalendarView.setData(mdata);
            }

        } else {
            showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
        }
    }

    @Request(tag = "getAttendanceList")
    public void getAttendanceList(int pageSize, int pageNum) {
        showProgressDialog("");
        // The selected day is sent as both the start and the end of the range, so the query covers
        // exactly one day. Page size and number are sent as strings.
        Api.getInstance().getAttendanceByImei(mCurrentSelectDate, mCurrentSelectDate, mImei, pageSize + "", pageNum + "");

    }

    @Response(tag = "getAttendanceList")
    public void resultAttendanceList(EventBusModel<PackageModel<List<AttendanceEntity>>> busModel) {
        closeProgressDialog();
        // Stops the pull spinner on every outcome, including failures.
        mListView.onRefreshComplete();
        if (busModel.status != 1) {
            showToast("获取数据失败，请检查网络连接");
        } else if (busModel.getModel().code == 0) {
            // Page index 1 is the first page, whose result replaces the list. Later pages are
            // appended.
            if (mPageHelper.getCurPageIdx() == 1) {
                mStudentMsgList = busModel.getModel().getResult();
                mListAdapter.setData(mStudentMsgList);
            } else {
                List<AttendanceEntity> tempList = busModel.getModel().getResult();
                // A null page counts as an empty one, so addData gets a list and the "no more
                // data" toast fires.
                if (tempList == null) {
                    tempList = new ArrayList<>();
                }
                mListAdapter.addData(tempList);
                // Reads the combined list back from the adapter, so the count shown below is the
                // total loaded, not the last page.
                mStudentMsgList = mListAdapter.getList();
                if (tempList.size() == 0) {
                    showToast(LanguageUtil.getInstance().getString("main_nomore_data "));
                }
            }
            // A null or empty result hides the list and shows a count of 0.
            if (mStudentMsgList != null && mStudentMsgList.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                mInOutCount.setText("今日进出记录 (" + mStudentMsgList.size() + "条)");
            } else {
                mInOutCount.setText("今日进出记录 (0条)");
                mListView.setVisibility(View.GONE);
            }
            // PageHelper receives the total loaded so far, or 0 when the first page was null.
            mPageHelper.pageDone(mStudentMsgList == null ? 0 : mStudentMsgList.size());
        } else {
            showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
        }
    }

    @Override
    public void onSelectDate(String date) {
        // Tapping a day makes it the selected date and reloads its records from page one.
        mCurrentSelectDate = date;
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void onChanageDate(String date) {
        // date here is "year-month", so the calendar data for the new month is requested too.
        getAttendanceDate(mImei, date);
        // After a month change the selection keeps today's day number, or the month's last day.
        String[] ym = date.split("-");
        // For example, if today is day 31 and the new month has 30 days, min(31, 30) gives day 30.
        mCurrentSelectDate = date + "-" + Math.min(CalendarHelper.getCurrentNmber(), CalendarHelper.getDaysofMonth(Integer.parseInt(ym[0]), Integer.parseInt(ym[1])));
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void onNextPage(int pageIdx, int pageSize) {
        getAttendanceList(pageSize, pageIdx);
    }

    @Override
    public void onNetworkRetryEvent() {
        // A network retry restarts from page one of the current day.
        mPageHelper.reset();
        mPageHelper.nextPage();
    }
}
