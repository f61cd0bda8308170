package com.fennovel.smarthome.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.adapter.PhoMsgAlarmAdapter;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.PhoMsgAlaEntity;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.views.LoadingView;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshListView;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.List;

/**
 * 电话短信告警列表：开关、修改、删除、关联设备由 PhoMsgAlarmAdapter 处理；右上角新建。
 * 每次回到本页都重新加载
 */
public class PhoMsgAlarmActivity extends BaseActivity implements PhoMsgAlarmAdapter.RefreshListener,
        LoadingView.onNetworkRetryListener, PhoMsgAddDeviceActivity.CheckDeviceListener {

    private PullToRefreshListView mListView;
    private LoadingView mLoadingView;
    private PhoMsgAlarmAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume);
        NavigationView nav = (NavigationView) findViewById(R.id.nv);
        nav.setTitleText("电话短信告警");
        nav.showRightTextView();
        nav.getRightTextContent().setText("添加");
        nav.getRightTextContent().setOnClickListener(v -> startActivity(PhoMsgSetupActivity.class));
        mLoadingView = (LoadingView) findViewById(R.id.common_loadingview);
        mLoadingView.showLoadingView();
        mLoadingView.setNetworkRetryListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.common_listview);
        mAdapter = new PhoMsgAlarmAdapter(this, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener((PullToRefreshBase<ListView> refreshView) -> getPhoMsgAlarms());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 行内"关联设备"成功后回调本页（设置页打开时由设置页接收）
        PhoMsgAddDeviceActivity.setDeviceListener(this);
        getPhoMsgAlarms();
    }

    /** 关联成功：关联页关闭后回到本页时重新加载 */
    @Override
    public void saveDeviceName(String imeis, String imeisName) {
    }

    @Override
    public void refresh() {
        getPhoMsgAlarms();
    }

    @Override
    public void onNetworkRetryEvent() {
        mLoadingView.showLoadingView();
        getPhoMsgAlarms();
    }

    @Request(tag = "phomsg_alarmlist")
    private void getPhoMsgAlarms() {
        Api.getInstance().getPhoMsgAlarms();
    }

    @Response(tag = "phomsg_alarmlist")
    private void onPhoMsgAlarms(EventBusModel<PackageModel<List<PhoMsgAlaEntity>>> model) {
        mListView.onRefreshComplete();
        if (model.status != 1 || model.getModel().code != 0) {
            mLoadingView.showNetworkError();
            return;
        }
        List<PhoMsgAlaEntity> list = model.getModel().getResult();
        mAdapter.setData(list);
        if (list.isEmpty()) {
            mLoadingView.showNoResultData();
        } else {
            mLoadingView.hideLoadingView();
        }
    }
}
