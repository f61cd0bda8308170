/*
 * Shows a paged, pull-to-refresh list of attendance records, optionally for one device IMEI and a
 * date range. Paging runs through mPageHelper: each reset plus nextPage pair leads, via its
 * onNextPage callback, to getAttendanceMsg, whose reply comes back to resAttendanceMsg under the
 * shared "attendance" tag. Page 1 replaces the adapter's rows and later pages append to them. The
 * date range starts as the last seven days and can be replaced from CalendarSelectActivity.
 * Tapping a record that has a location opens AlarmDetailActivity.
 */
package com.fennovel.smarthome.modes.studentcard.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.activity.AlarmDetailActivity;
import com.fennovel.smarthome.frame.base.DynamicResActivity;
import com.fennovel.smarthome.frame.common.CalendarHelper;
import com.fennovel.smarthome.frame.common.DateToStringUtils;
import com.fennovel.smarthome.frame.common.PageHelper;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.AttendanceEntity;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.LoadingView;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.smarthome.modes.studentcard.adapter.AttendanceAdapter;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.ArrayList;
import java.util.List;

public class AttendanceActivity extends DynamicResActivity implements View.OnClickListener, PageHelper.onPageHelperListener, LoadingView.onNetworkRetryListener {
    private NavigationView nav;
    private PullToRefreshListView listview;
    private LoadingView loadingView;
    private AttendanceAdapter adapter;
    private PageHelper mPageHelper = new PageHelper();
    /**
     * Rows currently shown, kept in step with the adapter; null until the first successful reply,
     * which the empty and error checks rely on.
     */
    private List<AttendanceEntity> list;
    /**
     * When empty, requests send only paging values and no date range or IMEI.
     */
    private String mImei;
    private LinearLayout mScreenList;
    private TextView mTimeLine;
    private TextView mTvStartTime;
    private TextView mTvStopTime;
    private String startTime = "";
    private String endTime = "";
    private static final int REQUEST_CODE = 200;

    /**
     * initview must come first because the other two steps use its views, and initData must set
     * the adapter before initEvent fires the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_attendance);
        initview();
        initData();
        initEvent();
    }


    private void getIntentValue() {
        // show_back_home defaults to true, so only an explicit false hides the back-home button.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mImei = getIntent().getStringExtra("imei");
            boolean showBackHome = getIntent().getBooleanExtra("show_back_home", true);
            if (showBackHome == false) {
                nav.hideLeftBackHomeBut();
            }
        }
    }

    private void initData() {
        int year = CalendarHelper.getCurrentYear();
        int month = CalendarHelper.getCurrentMonth();
        int day = CalendarHelper.getCurrentNmber();
        // The default range starts seven days before today; month and day are not zero-padded.
        startTime = DateToStringUtils.timeStamp2Date(System.currentTimeMillis() - 7 * 24 * 3600 * 1000L, "y-M-d");
        // Overwrites the value initview set, in the same unpadded format.
        endTime = year + "-" + month + "-" + day;
        adapter = new AttendanceAdapter(AttendanceActivity.this);
        listview.setAdapter(adapter);
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down restarts from the first page, so the reply replaces the list.
                if (refreshView.isHeaderShown()) {
                    mPageHelper.reset();
                    mPageHelper.nextPage();
                } else if (refreshView.isFooterShown()) {
                    // With no request sent, no reply will call onRefreshComplete, so the footer is
                    // closed here.
                    if (!mPageHelper.hasNextPage()) {
                        AttendanceActivity.this.showToast("没有更多数据");
                        refreshView.onRefreshComplete();
                    } else {
                        mPageHelper.nextPage();
                    }
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item through the list view's own adapter, so the position is taken as
                // the list view counts it.
                AttendanceEntity item = (AttendanceEntity) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("action_alarm", item);
                bundle.putSerializable("type", "attendance");
                // A latitude or longitude that is empty or "0" counts as unknown; the detail
                // screen opens only when both are present.
                if ((TextUtils.isEmpty(item.getLat()))
                        || ("0".equals(item.getLat()))) {
                    AttendanceActivity.this.showToast("考勤上报的位置信息不明！");
                } else if ((TextUtils.isEmpty(item.getLng()))
                        || ("0".equals(item.getLng()))) {
                    AttendanceActivity.this.showToast("考勤上报的位置信息不明！");
                } else {
                    startActivity(AlarmDetailActivity.class, bundle);
                }
            }
        });
    }


    private void initview() {
        listview = (PullToRefreshListView) findViewById(R.id.common_listview);
        loadingView = (LoadingView) findViewById(R.id.common_loadingview);
        nav = (NavigationView) findViewById(R.id.attendance_nav);
        mTvStartTime = (TextView) findViewById(R.id.start_time_tv);
        mTvStopTime = (TextView) findViewById(R.id.end_time_tv);
        mScreenList = (LinearLayout) findViewById(R.id.student_list_select_date_layout);
        mTimeLine = (TextView) findViewById(R.id.time_line);
        // Today's date in year-month-day form, matching the end of the default range.
        endTime = CalendarHelper.getCurrentYear() + "-" + CalendarHelper.getCurrentMonth() + "-" + CalendarHelper.getCurrentNmber();
    }

    private void initEvent() {
        // Runs before the first request below so that mImei is already set when getAttendanceMsg
        // reads it.
        getIntentValue();
        nav.getRightButton().setOnClickListener(this);
        mPageHelper.setOnPageHelperListener(this);
        loadingView.setNetworkRetryListener(this);
        // The loading view covers the list until the first reply decides between rows, the empty
        // view or the error view.
        loadingView.setVisibility(View.VISIBLE);
        mPageHelper.reset();
        mPageHelper.nextPage();
        loadingView.showLoadingView();
        mScreenList.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Opens the list screen for the same IMEI and finishes this one, so it leaves the back
        // stack.
        if (v.getId() == R.id.right_button) {
            Intent intent = new Intent(this, AttendanceListActivity.class);
            intent.putExtra("imei", mImei);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.student_list_select_date_layout) {
            Intent intent = new Intent(this, CalendarSelectActivity.class);
            // The chosen range comes back in onActivityResult under REQUEST_CODE.
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    startTime = extras.getString("startTime", "");
                    endTime = extras.getString("endTime", "");
                    // Only a complete range is applied and reloads from page 1. Otherwise the
                    // label resets, but the empty strings stay in startTime and endTime and are
                    // sent with the next request that carries an IMEI.
                    if (!TextUtils.isEmpty(startTime)
                            && !TextUtils.isEmpty(endTime)) {
                        mTvStartTime.setText(startTime);
                        mTvStopTime.setText(endTime);
                        mTimeLine.setVisibility(View.VISIBLE);
                        mPageHelper.reset();
                        mPageHelper.nextPage();
                    } else {
                        mTimeLine.setVisibility(View.GONE);
                        mTvStartTime.setText("点击筛选");
                    }
                }
            }
        }
    }

    @Override
    public void onNextPage(int pageIdx, int pageSize) {
        // Converts the page index and size to strings for the request.
        getAttendanceMsg(pageIdx + "", pageSize + "");
    }

    @Override
    public void onNetworkRetryEvent() {
        // Retry restarts from page 1, as a pull-down does.
        loadingView.showLoadingView();
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Request(tag = "attendance")
    public void getAttendanceMsg(String num, String size) {
        showProgressDialog("");
        if (TextUtils.isEmpty(mImei)) {
            // Without an IMEI only the page number and size are sent. With one, the order is
            // range, IMEI, then size before page number.
            Api.getInstance().getAttendanceByImei(num, size);
        } else {
            Api.getInstance().getAttendanceByImei(startTime, endTime, mImei, size, num);
        }
    }

    @Response(tag = "attendance")
    public void resAttendanceMsg(EventBusModel<PackageModel<List<AttendanceEntity>>> busModel) {
        closeProgressDialog();
        // Called on every reply so both pull indicators stop, whatever the outcome.
        listview.onRefreshComplete();
        // A status other than 1 means the call itself failed; a status of 1 with a nonzero code
        // means the server rejected it.
        if (busModel.status != 1) {
            onFail();
        } else if (busModel.getModel().code == 0) {
            // A null result becomes an empty list, so the size checks below never see null.
            if (mPageHelper.getCurPageIdx() == 1) {
                list = busModel.getModel().getResult();
                if (list == null) {
                    list = new ArrayList<>();
                }
                adapter.setData(list);
            } else {
                List<AttendanceEntity> tempList = busModel.getModel().getResult();
                if (tempList == null) {
                    tempList = new ArrayList<>();
                }
                adapter.addData(tempList);
                list = adapter.getList();
                // An empty later page leaves the rows unchanged and only shows the no-more-data
                // toast.
                if (tempList.size() == 0) {
                    this.showToast(LanguageUtil.getInstance().getString("main_nomore_data "));
                }
            }
            // Passes the total row count, not the page's own count. For example, 20 rows after
            // page 1 plus 15 on page 2 gives 35.
            mPageHelper.pageDone(list.size());
            onSucc();
        } else {
            // The error view replaces the list only when nothing is shown yet; rows already shown
            // stay visible and only the toast appears.
            if (list == null || list.size() == 0) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showNetworkError();
            }
            showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
        }
    }

    /**
     * As with error codes, rows already shown are kept and the network-error view appears only
     * over an empty list.
     */
    private void onFail() {
        if (list == null || list.size() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showNetworkError();
        }
        showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
    }

    private void onSucc() {
        // An empty list shows the no-result view instead of a bare list.
        if (list == null || list.size() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showNoResultData();
        } else {
            loadingView.setVisibility(View.GONE);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // 根据id取消对应的推送
        notificationManager.cancel(1);
    }
}
