/*
 * Lists a device's geofences from one fetch, with pull-down reload, network retry, and a
 * navigation button that opens the fence editor in add mode. onCreate reads the intent extras
 * before initView because the adapter and the editor intent carry them, then creates the Api and
 * fetches. The "getDeviceFenceList" response fills the adapter or shows the empty or error state
 * in the loading overlay. A greenrobot EventBus event tagged "tag_fence_add_or_edit" triggers a
 * refetch.
 */
package com.fennovel.smarthome.mapui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.StaticKey;
import com.fennovel.smarthome.frame.entity.FenceBean;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.views.LoadingView;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.smarthome.mapui.adapter.MapFenceListAdapter;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 电子围栏Activity
 */

public class MapFenceDetailsActivity extends BaseActivity implements LoadingView.onNetworkRetryListener, PullToRefreshBase.OnRefreshListener, View.OnClickListener {

    private MapFenceListAdapter mAdapter;
    private PullToRefreshListView mListView;
    private Api mApi;
    private LoadingView mLoadingView;
    private NavigationView mNavigationView;
    private String mImei;
    private String mUserId;

    private float mLongitude;
    private float mLatitude;
    private String mIcon;
    private String mDeviceType;
    private String mPositionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapui_activity_fence_details);

        getIntentValue();
        initView();
        // The Api must be assigned before getDeviceFenceList runs, since that method calls it.
        mApi = Api.getInstance();
        getDeviceFenceList();
    }


    private void getIntentValue() {
        mImei = getIntent().getStringExtra("imei");
        // The float extras fall back to the field's current value, which is still 0 at this point.
        mLongitude = getIntent().getFloatExtra("lng", mLongitude);
        mLatitude = getIntent().getFloatExtra("lat", mLatitude);
        mIcon = getIntent().getStringExtra("icon");
        mUserId = getIntent().getStringExtra("userId");
        mDeviceType = getIntent().getStringExtra("deviceType");
        mPositionType = getIntent().getStringExtra("position_type");
    }

    private void initView() {
        // The adapter takes the IMEI, user id and icon, so getIntentValue must run first.
        mAdapter = new MapFenceListAdapter(this, mImei, mUserId, mIcon);

        mListView = (PullToRefreshListView) findViewById(R.id.pl_list);
        mLoadingView = (LoadingView) findViewById(R.id.vl_view);
        mLoadingView.setVisibility(View.VISIBLE);

        mNavigationView = (NavigationView) findViewById(R.id.nav_bar);
        mLoadingView.showLoadingView();

        mLoadingView.setNetworkRetryListener(this);

        mListView.setOnRefreshListener(this);
        mListView.setAdapter(mAdapter);
        mNavigationView.getRightButton().setOnClickListener(this);
    }

    @Override
    public void onNetworkRetryEvent() {
        getDeviceFenceList();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Only a pull from the top reloads the list.
        if (refreshView.isHeaderShown()) {
            getDeviceFenceList();
        }
    }

    /**
     * 获取设备的围栏列表
     */
    @Request(tag = "getDeviceFenceList")
    public void getDeviceFenceList() {
        mApi.getFenceList(mUserId, mImei);
    }

    @Response(tag = "getDeviceFenceList")
    public void onDeviceFenceListResult(EventBusModel<PackageModel<List<FenceBean>>> pModel) {
        // Every response ends the pull-to-refresh animation, whatever its outcome.
        mListView.onRefreshComplete();
        if (pModel.status == 1) {
            if (pModel.getModel().code == 0) {
                mLoadingView.setVisibility(View.GONE);
                PackageModel<List<FenceBean>> vPackageModel = pModel.getModel();
                List<FenceBean> vFenceBeanList = vPackageModel.getResult();
                // A null or empty list shows the no-data overlay instead of the adapter.
                if (vFenceBeanList != null && vFenceBeanList.size() != 0) {
                    mAdapter.setData(vFenceBeanList);
                } else {
                    // 无围栏数据，显示无数据
                    mLoadingView.showNoResultData();
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            } else {
                // A non-zero server code is turned into its message by RetCode and shown in the
                // overlay.
                mLoadingView.showNetworkError(RetCode.getCodeMsg(this, pModel.getModel().code));
            }
        } else {
            mLoadingView.showNetworkError();
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the editor in add mode and passes on the device's location, icon, type and
        // position type along with the IMEI and user id.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFenceEditOrAdd(EventBusModel model) {
        // Events with any other tag are ignored.
        if (model.tag.equals("tag_fence_add_or_edit")) {
            getDeviceFenceList();
        }
    }
}
