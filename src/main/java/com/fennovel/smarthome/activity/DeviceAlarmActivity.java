package com.fennovel.smarthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.adapter.AlarmAdapter;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.JYZYDialog;
import com.fennovel.smarthome.frame.common.PageHelper;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.AlarmsEntity;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 设备告警：imei 为空时列出全部设备的告警，否则只列该设备的。点一条看详情；
 * 右上角进入删除模式，删除所选或清空
 */
public class DeviceAlarmActivity extends BaseActivity implements PageHelper.onPageHelperListener,
        LoadingView.onNetworkRetryListener {

    private String mImei;
    private NavigationView mNav;
    private View mControlBar;
    private PullToRefreshListView mListView;
    private LoadingView mLoadingView;
    private AlarmAdapter mAdapter;
    private PageHelper mPageHelper = new PageHelper();
    private List<AlarmsEntity> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        mImei = getIntent().getStringExtra("imei");
        mNav = (NavigationView) findViewById(R.id.nav_bar);
        mNav.setTitleText(LanguageUtil.getInstance().getString("main_shebeigaojing"));
        if (!getIntent().getBooleanExtra("show_back_home", true)) {
            mNav.hideLeftBackHomeBut();
        }
        mNav.showRightButton();
        mNav.getRightButton().setImageResource(R.drawable.frame_clean_all_icon);
        mNav.getRightButton().setOnClickListener(v -> setDeleteMode(true));
        mControlBar = findViewById(R.id.device_record_control_bar);
        mLoadingView = (LoadingView) findViewById(R.id.common_loadingview);
        mLoadingView.showLoadingView();
        mLoadingView.setNetworkRetryListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.common_listview);
        mAdapter = new AlarmAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener((PullToRefreshBase<ListView> refreshView) -> {
            if (refreshView.isHeaderShown()) {
                reload();
            } else if (mPageHelper.hasNextPage()) {
                mPageHelper.nextPage();
            } else {
                showToast(LanguageUtil.getInstance().getString("main_nomore_data"));
                refreshView.onRefreshComplete();
            }
        });
        mPageHelper.setOnPageHelperListener(this);
        mPageHelper.nextPage();
    }

    private void reload() {
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    private void setDeleteMode(boolean deleteMode) {
        for (AlarmsEntity alarm : mData) {
            alarm.setDeleteMode(deleteMode);
            alarm.setSelect(false);
        }
        mControlBar.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        mNav.getRightButton().setVisibility(deleteMode ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * AlarmAdapter 的行点击与删除勾选框：删除模式下勾选/取消，否则打开告警详情
     */
    public void onClick(AlarmsEntity data, int position) {
        if (data.isDeleteMode()) {
            data.setSelect(!data.isSelect());
            mAdapter.notifyDataSetChanged();
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("action_alarm", data);
            bundle.putSerializable("type", "alarm");
            startActivity(AlarmDetailActivity.class, bundle);
        }
    }

    /** 删除所选（activity_collect 底栏的 android:onClick） */
    public void delete(View view) {
        StringBuilder ids = new StringBuilder();
        for (AlarmsEntity alarm : mData) {
            if (alarm.isSelect()) {
                ids.append(ids.length() == 0 ? "" : ",").append(alarm.getId());
            }
        }
        if (ids.length() == 0) {
            showToast("请选择要删除的告警");
        } else {
            deleteAlarms(ids.toString());
        }
    }

    /** 清空 */
    public void clear(View view) {
        new JYZYDialog().showDialog(this, "确认清空？", this::clearAlarms);
    }

    /** 退出删除模式 */
    public void cancle(View view) {
        setDeleteMode(false);
    }

    @Override
    public void onNextPage(int pageIdx, int pageSize) {
        getAlarms("" + pageIdx, "" + pageSize);
    }

    @Override
    public void onNetworkRetryEvent() {
        mLoadingView.showLoadingView();
        reload();
    }

    @Request(tag = "getAlarms")
    private void getAlarms(String pageNum, String pageSize) {
        if (TextUtils.isEmpty(mImei)) {
            Api.getInstance().getAlarms(pageNum, pageSize);
        } else {
            Api.getInstance().getAlarmsByImei(pageNum, pageSize, mImei);
        }
    }

    @Response(tag = "getAlarms")
    private void onAlarms(EventBusModel<PackageModel<List<AlarmsEntity>>> model) {
        mListView.onRefreshComplete();
        if (model.status != 1 || model.getModel().code != 0) {
            mPageHelper.pageFail();
            mLoadingView.showNetworkError();
            return;
        }
        List<AlarmsEntity> page = model.getModel().getResult();
        if (page == null) {
            page = new ArrayList<>();
        }
        if (mPageHelper.getCurPageIdx() == 1) {
            mData.clear();
        }
        mData.addAll(page);
        mPageHelper.pageDone(page.size());
        mAdapter.setData(mData);
        if (mData.isEmpty()) {
            mLoadingView.showNoResultData();
        } else {
            mLoadingView.hideLoadingView();
        }
    }

    @Request(tag = "deleteAlarms")
    private void deleteAlarms(String alarmIds) {
        Api.getInstance().deleteAlarms(alarmIds);
    }

    @Request(tag = "deleteAlarms")
    private void clearAlarms() {
        if (TextUtils.isEmpty(mImei)) {
            Api.getInstance().clnAlarms();
        } else {
            Api.getInstance().clnAlarmsByImei(mImei);
        }
    }

    @Response(tag = "deleteAlarms")
    private void onDeleteAlarms(EventBusModel<PackageModel<?>> model) {
        if (model.status != 1) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else if (model.getModel().code == 0) {
            setDeleteMode(false);
            reload();
        } else {
            showToast(RetCode.getCodeMsg(this, model.getModel().code));
        }
    }
}
