/*
 * Shows one device's header (icon, name, IMEI) above a pull-to-refresh list of its trip segments,
 * fetched either page by page or for one chosen day. PageHelper drives every fetch: reset()
 * followed by nextPage() calls back onNextPage, which picks the paged or the per-day request from
 * mIsSelectDate, and the "segmentList" response fills the adapter and reports pageDone or pageFail
 * back to PageHelper. A day can be picked from the date dialog, the previous/next buttons or the
 * route view's callback, and each of these ends in excDay, which normalizes mSelectDate and
 * restarts paging from the first page. A date chosen on the calendar screen is passed on to
 * onCalendarTimeSelectedListener instead, and tapping a segment opens the check screen with that
 * segment and the device extras.
 */
package com.fennovel.smarthome.mapui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennovel.smarthome.frame.base.DynamicResActivity;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.common.PageHelper;
import com.fennovel.smarthome.frame.entity.OrganizeDetail;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.Segment;
import com.fennovel.smarthome.frame.entity.Segments;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.views.DateSelectNoHourDialog;
import com.fennovel.smarthome.frame.views.LoadingView;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.smarthome.mapui.adapter.MapDeviceRouteAdapter;
import com.fennovel.smarthome.mapui.view.MapDeviceRouteView;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.ArrayList;

/**
 * 设备行为轨迹Activity
 */

public class MapDeviceRouteActivity extends DynamicResActivity implements View.OnClickListener,
        PageHelper.onPageHelperListener, PullToRefreshBase.OnRefreshListener2, LoadingView.onNetworkRetryListener, AdapterView.OnItemClickListener,MapDeviceRouteView.OntimeRefreshCompletedListener {


    private LoadingView mLoadingView;
    private MapDeviceRouteAdapter mAdapter;
    private PullToRefreshListView mRefreshView;
    private PageHelper mPageHelper;
    private TextView mCarName, mCarImei;
    private ImageView mIcon;
    private RelativeLayout mRelativeLayout;
    private DateSelectNoHourDialog mDateSelectDialog;
    private TextView mChangeday;
    private Button mLastday, mNextday;

    /**
     * True makes onNextPage fetch the single day in mSelectDate; false makes it fetch paged
     * segments. The date dialog and ontimeRefreshCompleted set it to true, a request code 1 result
     * sets it to false, and onRecentlyDateRequired copies the value it is given.
     */
    private boolean mIsSelectDate = false;
    /**
     * Held as year-month-day joined by dashes; excDay splits it on "-" and reads three parts, so
     * every writer must keep that shape.
     */
    private String           mSelectDate;
    private ArrayList<Segment> mSegmentList;
    /**
     * Receives dates picked on the calendar screen; it is only set through
     * setonCalendarTimeSelectedListener.
     */
    private OnCalendarTimeSelectedListener onCalendarTimeSelectedListener;


    private String mDeviceIcon;
    private String mDeviceImei;
    private String mDeviceName;

    /**
     * excDay sets mStartDate and mEndDate to bracket the selected day, from 00:00:01 to 23:59:59.
     */
    private String   mStartDate;
    private String     mEndDate;
    private         MapDeviceRouteView deviceRouteView;
   private         FrameLayout calendarIcon;
    /**
     * Request code for MapCalendarActivity.
     */
    private static final int REQUESTCODE = 153;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapui_activity_device_route);

        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);
        // The extras are read before initview because initview shows them in the header and the
        // route view needs the IMEI.
        mDeviceIcon =getIntent().getStringExtra("icon");
        mDeviceImei=getIntent().getStringExtra("imei");
        mDeviceName=getIntent().getStringExtra("devicename");
        mSegmentList=new ArrayList<>();
        deviceRouteView=(MapDeviceRouteView)findViewById(R.id.device_routeView);
        // The calendar icon sits inside the route view, so it is looked up on that view rather
        // than on the activity.
        calendarIcon=(FrameLayout) deviceRouteView.findViewById(R.id.calendar_icon);
        calendarIcon.setOnClickListener(this);
        deviceRouteView.setDeviceImei(mDeviceImei);
        deviceRouteView.setOntimeRefreshCompleted(this);
        initview();
    }

    /**
     * Binds the views, fills the header, puts the list in paged mode and starts fetching page 1.
     * onActivityResult calls it again for a new device, so the dialog and the adapter are created
     * anew each time.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initview() {
        mDateSelectDialog=new DateSelectNoHourDialog(this);
        mIcon = (ImageView) findViewById(R.id.device_list_item_car_img);
        mCarName = (TextView) findViewById(R.id.device_list_item_car_name);
        mCarImei = (TextView) findViewById(R.id.device_list_item_car_imei);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.common_item_selected_rl);
        mRelativeLayout.setBackgroundColor(getResources().getColor(R.color.frame_common_white));

        String vUrl =getPngName(mDeviceIcon);
        Glide.with(this).load(vUrl).placeholder(R.drawable.frame_track_other_icon).error(R.drawable.frame_track_other_icon).into(mIcon);
        mCarName.setText(mDeviceName);
        mCarImei.setText("IMEI:"+mDeviceImei);

        mChangeday=(TextView)findViewById(R.id.changeday);
        mLastday=(Button)findViewById(R.id.lastday);
        mNextday=(Button)findViewById(R.id.nextday);
        mLastday.setText("前一天");
        mNextday.setText("后一天");
        mChangeday.setOnClickListener(this);
        mLastday.setOnClickListener(this);
        mNextday.setOnClickListener(this);
        mRefreshView = (PullToRefreshListView) findViewById(R.id.common_listview);
        // BOTH lets a pull down reload the data and a pull up fetch the next page; day mode
        // switches to PULL_FROM_START because one request returns the whole day.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshView.getRefreshableView().setDividerHeight(1);
        mRefreshView.setOnRefreshListener(this);

        mRefreshView.setOnItemClickListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.common_loadingview);
        mLoadingView.setNetworkRetryListener(this);
        //创建adapter
        mAdapter = new MapDeviceRouteAdapter(this);
        mRefreshView.setAdapter(mAdapter);
        //请求前的初始化也可以不调用，该方法主要用于刷新前调用。
        mPageHelper.reset();
        // 首页数据请求调用
        mPageHelper.nextPage();
        // The overlay stays up until segmentList hides it or replaces it with the empty or error
        // state.
        mLoadingView.showLoadingView();


        mDateSelectDialog.setBirthdayListener(new DateSelectNoHourDialog.OnBirthListener() {

            @Override
            public void onClick(String year, String month, String day) {
                mDateSelectDialog.dismiss();
                // Month and day are zero-padded so that excDay and the server see two-digit
                // fields, e.g. month "3" becomes "03".
                mSelectDate = String.format("%s-%s-%s", year, addZero(month), addZero(day));

                mChangeday.setText(mSelectDate);
                mLastday.setVisibility(View.VISIBLE);
                mIsSelectDate = true;
                mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showLoadingView();
                // With null, excDay keeps the same day but reformats it, updates the next-day
                // button and restarts paging in day mode.
                excDay(null);


            }

        });
    }


    private void doOnNetError() {
        // When the overlay is showing, the error appears there; otherwise the overlay is hidden
        // and any running refresh animation is stopped so the list stays usable.
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.showNetworkError();
        } else {
            mLoadingView.setVisibility(View.GONE);
            if (mRefreshView.isRefreshing()) {
                mRefreshView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.changeday) {
            mDateSelectDialog.show();

        } else if (vId == R.id.lastday) {
            // Both buttons go through excDay, which moves mSelectDate by exactly 24 hours and
            // refetches.
            mLoadingView.showLoadingView();
            excDay("sub");

        } else if (vId == R.id.nextday) {
            mLoadingView.showLoadingView();
            excDay("add");

        }else if (vId==R.id.calendar_icon){
            //切换日历界面
            Intent intent =new Intent(this,MapCalendarActivity.class);
            intent.putExtra("imei",mDeviceImei);
            startActivityForResult(intent,REQUESTCODE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // Request code 1 returns a different device as an OrganizeDetail and resets back to paged
       // mode.
       if (resultCode==RESULT_OK&&requestCode==1){
           //改变数据前需要的操作
           mIsSelectDate = false;
           mChangeday.setText("切换日期");
           mLastday.setVisibility(View.GONE);
           mNextday.setVisibility(View.GONE);
           mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);


           mLoadingView.setVisibility(View.VISIBLE);
           mLoadingView.showLoadingView();
           // A request code 1 result must carry a Serializable OrganizeDetail extra; its IMEI,
           // name and icon replace the current device.
           OrganizeDetail vDetail= (OrganizeDetail)data.getSerializableExtra("OrganizeDetail");
           mDeviceImei=vDetail.imei;
           mDeviceName=vDetail.deviceName;
           mDeviceIcon=vDetail.vehicleIcon;
           // Running initview again shows the new device and restarts paging from page 1.
           initview();

       } else if (resultCode==RESULT_OK&&requestCode==REQUESTCODE){
           //点击选中的日期
           String targTime=data.getStringExtra("clickTime");
           if(targTime!=null){
               // The route view maps the chosen time to a position, and the listener receives
               // both.
               int position=deviceRouteView.getCurrentPosition(targTime);

               onCalendarTimeSelectedListener.onCalendarTimeSelected(targTime,position);
           }
       }

    }

    /**
     * 前一天/后一天
     */
    public void excDay(String arg) {
        // mSelectDate must hold three dash-separated parts; they are joined into a midnight
        // timestamp string such as "yyyyMMdd" followed by "000000".
        String[] vSplit = mSelectDate.split("-");
        String vSelectTime = vSplit[0] + vSplit[1] + vSplit[2] + "000000";
        long vSelectMillis = Functions.strToMillis(vSelectTime);
        if ("add".equals(arg)) {
            // 当前时间加一天(单位:毫秒)
            vSelectMillis += 24 * 60 * 60 * 1000;
        } else if ("sub".equals(arg)) {
            vSelectMillis -= 24 * 60 * 60 * 1000;
        }
        // mSelectDate is rebuilt from the shifted milliseconds, so an arg of null only reformats
        // the same day.
        mSelectDate = Functions.longToDateFormat1(vSelectMillis);

        String vCurrentString = Functions.formatLongToStr(System.currentTimeMillis(), "yyyy-MM-dd");
        // The next-day button is hidden when the selected day is today, so that button cannot step
        // past today.
        if (vCurrentString.equals(mSelectDate)) {
            mNextday.setVisibility(View.GONE);
        } else {
            mNextday.setVisibility(View.VISIBLE);
        }


        mStartDate = mSelectDate + " 00:00:01";
        mEndDate = mSelectDate + " 23:59:59";
        mChangeday.setText(mSelectDate);

        // excDay does not set mIsSelectDate itself; its callers rely on day mode already being on
        // when onNextPage runs.
        mPageHelper.reset();
        mPageHelper.nextPage();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void onNextPage(int pageIdx, int pageSize) {
        if (mIsSelectDate) {
            //根据选择的时间请求数据
            getSegmentDayList(mDeviceImei, mSelectDate);
        } else {
            // The server API takes the page index and page size as strings.
            getSegmentPageList(mDeviceImei,""+pageIdx,""+pageSize);
        }
    }
    /**
     * Both request methods share the "segmentList" tag, so paged and per-day answers both arrive
     * in segmentList.
     */
    @Request(tag = "segmentList")
    private void getSegmentPageList(String mDeviceImei, String pageIdx,String pageSize) {
        Api.getInstance().getSegmentPageList(mDeviceImei,pageIdx,pageSize);
    }
    @Request(tag = "segmentList")
    private void getSegmentDayList(String mDeviceImei, String mSelectDate) {
        Api.getInstance().getSegmentDayList(mDeviceImei,mSelectDate);
    }
    @Response(tag = "segmentList")
    public void segmentList(EventBusModel<PackageModel<Segments>> pBusModel) {
        // A status of 1 means the call completed; model code 0 means the server reported success.
        if (pBusModel.status == 1) {
            if (pBusModel.getModel().code==0){
                Segments vSegment=pBusModel.getModel().getResult();
                if (vSegment!=null){
                    mSegmentList= (ArrayList<Segment>) vSegment.segment;
                    // The first page replaces the adapter's data or shows the empty state; later
                    // pages are appended.
                    if (mPageHelper.getCurPageIdx()==1){
                        if (mSegmentList.size()==0){
                            mLoadingView.setVisibility(View.VISIBLE);
                            mLoadingView.showNoResultData();
                        }else {
                            mAdapter.setData(mSegmentList);
                            mLoadingView.setVisibility(View.GONE);
                        }
                    }else {
                        mAdapter.addData(mSegmentList);
                    }

                    // PageHelper is given the number of items this page returned.
                    mPageHelper.pageDone(mSegmentList.size());

                } else {
                    // A null result shows the empty state on the first page and only a toast on
                    // later pages, which keeps the rows already shown.
                    if (mPageHelper.getCurPageIdx() == 1) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                    } else {
                        showToast("没有更多数据");
                        mPageHelper.pageDone(mSegmentList.size());
                    }
                }
            }else {

                // A non-zero server code shows the empty state, not an error with the code's
                // message.
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            }


            mRefreshView.onRefreshComplete();
        } else {
            // On transport failure PageHelper is told the page failed; the error overlay only
            // covers the list on the first page, so rows already loaded stay visible.
            mRefreshView.onRefreshComplete();
            mPageHelper.pageFail();
            mLoadingView.setVisibility(View.GONE);
            if (mPageHelper.getCurPageIdx()==1){
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNetworkError();

            }
        }
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        //PullToRefreshListView 下拉刷新
        mPageHelper.reset();
        mPageHelper.nextPage();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        //PullToRefreshListView 上拉加载更多
        if (!mPageHelper.hasNextPage()) {
            showToast("没有更多数据");
            mRefreshView.onRefreshComplete();
            return;
        }
        mPageHelper.nextPage();

    }

    @Override
    public void onNetworkRetryEvent() {
        //网络重试
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    /**
     * Pads a single-digit value that has no leading zero: "7" gives "07", while "07" and "12" are
     * returned as they are. Text that is not a number throws NumberFormatException.
     */
    public String addZero(String pTime) {
        if (Integer.parseInt(pTime) < 10 && !pTime.startsWith("0")) {
            return "0" + pTime;
        }
        return pTime;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        //跳转界面开始检视
        Bundle vB=new Bundle();
        // The row's Segment is passed along with the device's IMEI, name and icon, so the check
        // screen needs no fetch to identify the device.
        Segment vSegment=(Segment) parent.getItemAtPosition(position);
        vB.putSerializable("segment",vSegment);
        vB.putString("imei",mDeviceImei);
        vB.putString("devicename",mDeviceName);
        vB.putString("icon",mDeviceIcon);
        startActivity(MapDeviceCheckActivity.class,vB);
    }
    /**
     * Builds ICON_HOST + "list_" + icon, or "list_other" when the icon is empty, then adds
     * "_3.png" when the screen width is above 720 and "_2.png" otherwise; e.g. icon "car" at width
     * 1080 gives ICON_HOST + "list_car_3.png".
     */
    private String getPngName(String pDeviceIcon) {
        StringBuffer vUrl = new StringBuffer(Global.ICON_HOST).
                append(pDeviceIcon.isEmpty() ? "list_other" : "list_" + pDeviceIcon);
        if (Global.mScreenWidth>720) {
            vUrl.append("_3.png");
        }else{
            vUrl.append("_2.png");
        }
        return vUrl.toString();
    }
    @Override
    public void ontimeRefreshCompleted(String time,int checkeId) {
        //日历选中的日期
        //日历回调
        //改变请求数据的方式
        String trueTime=time;
        // time must be dash-separated year, month and day; month and day are padded as in the date
        // dialog, and the rest follows the same path as a dialog pick.
        mSelectDate = String.format("%s-%s-%s", trueTime.split("-")[0], addZero(trueTime.split("-")[1]), addZero(trueTime.split("-")[2]));

        mChangeday.setText(mSelectDate);
        mLastday.setVisibility(View.VISIBLE);
        mIsSelectDate = true;
        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        excDay(null);
    }

    @Override
    public void onRecentlyDateRequired(boolean isRequired) {
        // The route view decides whether day mode stays on; the list returns to both pull
        // directions and restarts from page 1 either way.
        mIsSelectDate = isRequired;
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    public void setonCalendarTimeSelectedListener(OnCalendarTimeSelectedListener calendarTimeSelectedListener) {

        onCalendarTimeSelectedListener = calendarTimeSelectedListener;
    }


    /**
     * Implemented by whoever registers through setonCalendarTimeSelectedListener; it gets the time
     * chosen on the calendar screen and its position in the route view.
     */
    public interface OnCalendarTimeSelectedListener{
        void onCalendarTimeSelected(String time,int checkedId);
    }
}
