/*
 * Shows the user's payment records in a pull-to-refresh list, loaded page by page from
 * getMyPayList with the current filter held in mInfo. Loads go through mPageHelper: reset() then
 * nextPage() restarts at page one, nextPage() alone asks for the next page, and onNextPage turns
 * the page index and size into the request. The response replaces or appends to mData, marks the
 * first record of each month for a group header, and hands the list to the adapter. The filter
 * button opens MineFilterActivity, and a RequestConsumeInfo received from the EventBus reloads
 * from page one.
 */
package com.fennovel.smarthome.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.adapter.ConsumeAdapter;
import com.fennovel.smarthome.entity.RequestConsumeInfo;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.PageHelper;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.ConsumeEntity;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.LoadingView;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshListView;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConsumeActivity extends BaseActivity implements LoadingView.onNetworkRetryListener,
        PageHelper.onPageHelperListener {


    private NavigationView mNv;
    private PullToRefreshListView mListView;
    private LoadingView mLoadingView;

    private ConsumeAdapter mAdapter;

    private PageHelper mPageHelper = new PageHelper();
    private RequestConsumeInfo mInfo = new RequestConsumeInfo();
    private int mPage = 1;
    private int mNumber = 10;

    List<ConsumeEntity> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume);
        initView();
        mAdapter = new ConsumeAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    private void initView() {
        mNv = (NavigationView) findViewById(R.id.nv);
        mNv.showRightButton();
        mNv.getRightButton().setImageResource(R.drawable.frame_filter);
        // The current filter is handed to the filter screen in the bundle under "ConsumeInfo".
        mNv.getRightButton().setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ConsumeInfo", mInfo);
            startActivity(MineFilterActivity.class,bundle);
        });

        mListView = (PullToRefreshListView) findViewById(R.id.common_listview);
        // BOTH enables pull-down to reload and pull-up to load more; onRefresh tells them apart by
        // which end is shown.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isHeaderShown()) {
                    //刷新数据
                    mPageHelper.reset();
                    mPageHelper.nextPage();

                } else if (refreshView.isFooterShown()) {
                    // When there is no further page, no request is sent, so the refresh must be
                    // completed here; otherwise the response handler completes it.
                    if (!mPageHelper.hasNextPage()) {
                        showToast(LanguageUtil.getInstance().getString("main_nomore_data ") );
                        refreshView.onRefreshComplete();
                    } else {
                        mPageHelper.nextPage();

                    }
                }
            }
        });
        // The listener is set before the first nextPage so that page one is requested, and the
        // loading view then covers the list until the response arrives.
        mPageHelper.setOnPageHelperListener(this);
        mPageHelper.reset();
        mPageHelper.nextPage();

        mLoadingView = (LoadingView) findViewById(R.id.common_loadingview);
        mLoadingView.showLoadingView();
        mLoadingView.setNetworkRetryListener(this);
    }

    /**
     * Runs on the main thread because it updates views; the new filter replaces mInfo before page
     * one is requested, so that request already uses it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shaixuan(RequestConsumeInfo info) {
        //设置
        this.mInfo = info;
        //显示加载
        mLoadingView.showLoadingView();
        //重置请求页标
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Request(tag = "getMyPayList")
    private void getData(String account, String alarmPushType, String alarmType,
                         String startTime, String endTime, String page, String num) {

        Api.getInstance().getMyPayList(account, alarmPushType, alarmType, startTime, endTime, page, num);
    }

    @Response(tag = "getMyPayList")
    private void recef(EventBusModel<PackageModel<List<ConsumeEntity>>> model) {
        // Completing the refresh first stops the spinner whatever the outcome.
        mListView.onRefreshComplete();
        if (model.status == 1) {
            switch (model.getModel().code) {
                case 0:
                    // Page one replaces mData with the result list; an empty first page shows the
                    // no-data view instead of the list.
                    if (mPageHelper.getCurPageIdx() == 1) {
                        mData = model.getModel().getResult();
                        if (mData == null || mData.size() == 0) {
                            mLoadingView.showNoResultData("暂无数据！");
                            break;
                        }
                        mLoadingView.hideLoadingView();
                        optionData(mData);
                        mAdapter.setData(mData);
                        mAdapter.notifyDataSetChanged();
                        // pageDone is told how many records arrived, and hasNextPage is asked
                        // before each pull-up.
                        mPageHelper.pageDone(mData.size());
                    } else {
                        // Later pages are appended to mData; an empty page reports 0 to pageDone
                        // and shows a toast.
                        List<ConsumeEntity> dt = model.getModel().getResult();
                        if (dt == null || dt.size() == 0) {
                            mPageHelper.pageDone(0);
                            showToast("没更多数据了");
                            break;
                        }
                        mData.addAll(dt);
                        // Grouping runs over the whole accumulated list, so a month that continues
                        // from the previous page keeps its header only on its first record.
                        optionData(mData);
                        mAdapter.setData(mData);
                        mAdapter.notifyDataSetChanged();
                        mPageHelper.pageDone(dt.size());
                    }
                    mListView.onRefreshComplete();
                    break;
                default://请求失败
                    mListView.onRefreshComplete();
                    if (mPage == 1) {
                        mLoadingView.showNetworkError();
                    } else {
                        showToast(RetCode.getCodeMsg(this, model.getModel().code));
                    }
                    break;
            }
        } else {
            // A status other than 1 means the request itself failed, so the error view with its
            // retry action is shown.
            mLoadingView.showNetworkError();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed") );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /***
     * 处理mData  让其满足分组情况
     * @param mData 原data
     */
    public void optionData(List<ConsumeEntity> mData) {
        // android.util.ArrayMap exists only from KitKat on, so older devices fall back to HashMap;
        // either map only records which months have been seen.
        Map<String, Boolean> stringBooleanMap = null;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            stringBooleanMap = new HashMap<>();
        } else {
            stringBooleanMap = new ArrayMap<>();
        }
        try {
            // parse reads only the leading year-month of alarmPushTime and ignores the rest, and
            // format turns it back into a year-month key. Two records from the same month
            // therefore give the same key, and only the first in list order gets isShowTimeGroup.
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM");
            String ft;
            for (ConsumeEntity chargeModel : mData) {
                Date d2 = format2.parse(chargeModel.alarmPushTime);
                ft = format2.format(d2);
                if (!stringBooleanMap.containsKey(ft)) {
                    stringBooleanMap.put(ft, true);
                    // The flag is only ever set to true here, never cleared.
                    chargeModel.isShowTimeGroup = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onNetworkRetryEvent() {
        // Retry restarts at page 1, using the current filter.
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    /**
     * Called with the page to load; every field of mInfo goes out as the filter, so the first load
     * uses a newly constructed RequestConsumeInfo.
     */
    @Override
    public void onNextPage(int pageIdx, int pageSize) {
        Log.e("lmj", "pageIdx==" + pageIdx+"-----"+"pageSize=="+pageSize);
        getData(mInfo.phone, mInfo.type, mInfo.typeList, mInfo.starTime, mInfo.endTime,
                "" + pageIdx, "" + pageSize);
    }
}
