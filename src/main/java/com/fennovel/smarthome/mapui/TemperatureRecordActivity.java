/*
 * Lists a device's temperature records for the imei passed in the intent, loading them on start,
 * on the loading view's retry and on a pull-down refresh. Each load goes through the tagged
 * request and its matching response, which ends the refresh and then fills the adapter or puts the
 * loading view into its empty or error state. The remaining device extras are kept only to be
 * passed on when the navigation bar's right button opens MapFenceEditActivity.
 */
package com.fennovel.smarthome.mapui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.StaticKey;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.views.LoadingView;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.smarthome.mapui.adapter.TemperatureRecordAdapter;
import com.fennovel.smarthome.modes.temperature.entity.TemperatureRecordBean;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.List;

/**
 * 温度记录
 */
public class TemperatureRecordActivity extends BaseActivity implements LoadingView.onNetworkRetryListener, PullToRefreshBase.OnRefreshListener, View.OnClickListener {

    private Api mApi;
    private NavigationView mNavigationView;
    private TemperatureRecordAdapter mAdapter;
    private LoadingView mLoadingView;
    private PullToRefreshListView mListView;

    private String mImei;
    private String mPositionType;
    private String mDeviceType;
    private String mIcon;
    private String mUserId;
    private float mLongitude;
    private float mLatitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapui_activity_temperature_record);
        initView();
        // mApi is assigned after initView but before the first load, which calls through it.
        mApi = Api.getInstance();
        getTemperatureRecordList();
    }

    private void initView() {
        mImei = getIntent().getStringExtra("imei");
        mUserId = getIntent().getStringExtra("userId");
        mIcon = getIntent().getStringExtra("icon");
        // A missing lng or lat extra reads as 0.
        mLongitude = getIntent().getFloatExtra("lng", 0);
        mLatitude = getIntent().getFloatExtra("lat", 0);
        mDeviceType = getIntent().getStringExtra("deviceType");
        mPositionType = getIntent().getStringExtra("position_type");
        mAdapter = new TemperatureRecordAdapter(this,mImei);
        mListView = (PullToRefreshListView) findViewById(R.id.pl_list);
        mLoadingView = (LoadingView) findViewById(R.id.vl_view);
        mLoadingView.setVisibility(View.VISIBLE);
        mNavigationView = (NavigationView) findViewById(R.id.nav_bar);
        // The loading view covers the list until a successful response hides it.
        mLoadingView.showLoadingView();

        mLoadingView.setNetworkRetryListener(this);
        mListView.setOnRefreshListener(this);

        mListView.setAdapter(mAdapter);

        mNavigationView.getRightButton().setOnClickListener(this);
    }

    @Override
    public void onNetworkRetryEvent() {
        getTemperatureRecordList();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Only a refresh from the header end reloads; a refresh from the other end sends no
        // request.
        if (refreshView.isHeaderShown()) {
            getTemperatureRecordList();
        }
    }


    @Request(tag = "getTemperatureRecordList")
    public void getTemperatureRecordList() {
        // Every load sends the same fixed "1" and "1000" arguments, so a refresh repeats the
        // identical request.
        mApi.getTempraRecordList(mImei,"1","1000");
    }

    @Response(tag = "getTemperatureRecordList")
    public void onDeviceFenceListResult(EventBusModel<PackageModel<List<TemperatureRecordBean>>> pModel) {
        // Called first so the refresh indicator stops whatever the outcome.
        mListView.onRefreshComplete();
        if (pModel.status == 1) {
            if (pModel.getModel().code == 0) {
                // Hidden on success, then shown again in its no-data state when the result is null
                // or empty; in that case the adapter is not given the empty list, so its data is
                // left as it was.
                mLoadingView.setVisibility(View.GONE);
                PackageModel<List<TemperatureRecordBean>> vPackageModel = pModel.getModel();
                List<TemperatureRecordBean> vRecordList = vPackageModel.getResult();
                if (vRecordList == null || vRecordList.size() == 0) {
                    mLoadingView.showNoResultData();
                    mLoadingView.setVisibility(View.VISIBLE);
                } else {
                    mAdapter.setData(vRecordList);
                }
            } else {
                // A server error code is turned into its message by RetCode, while a transport
                // failure uses the loading view's default error; both leave the retry listener
                // able to reload.
                mLoadingView.showNetworkError(RetCode.getCodeMsg(TemperatureRecordActivity.this, pModel.getModel().code));
            }
        } else {
            mLoadingView.showNetworkError();
        }
    }

    @Override
    public void onClick(View v) {
        // The device's extras are passed on as the caller gave them. 48 is passed as open_fence_type.
        Intent vIntent = new Intent(this, MapFenceEditActivity.class);
        vIntent.putExtra("imei", mImei);
        vIntent.putExtra("userId", mUserId);
        vIntent.putExtra("lng", mLongitude);
        vIntent.putExtra("lat", mLatitude);
        vIntent.putExtra("open_fence_type", StaticKey.TYPE_ADD_FENCE);
        vIntent.putExtra("icon", mIcon);
        vIntent.putExtra("deviceType", mDeviceType);
        vIntent.putExtra("position_type", mPositionType);
        startActivity(vIntent);
    }
}
