package com.fennovel.smarthome.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.adapter.PaymentAdapter;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.PageHelper;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.PayVoucherEntity;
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
 * 支付凭证：分页列表。首页传来的凭证数 num 记为已读，首页角标随之清零
 */
public class PaymentVoucherActivity extends BaseActivity implements PageHelper.onPageHelperListener,
        LoadingView.onNetworkRetryListener {

    private PullToRefreshListView mListView;
    private LoadingView mLoadingView;
    private PaymentAdapter mAdapter;
    private PageHelper mPageHelper = new PageHelper();
    private List<PayVoucherEntity> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume);
        ((NavigationView) findViewById(R.id.nv)).setTitleText(LanguageUtil.getInstance().getString("main_zhifupingzheng"));
        SharedPre.getInstance(this).savePayVoucherNum(getIntent().getIntExtra("num", 0));
        mLoadingView = (LoadingView) findViewById(R.id.common_loadingview);
        mLoadingView.showLoadingView();
        mLoadingView.setNetworkRetryListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.common_listview);
        mAdapter = new PaymentAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 下拉从第一页重新加载，上拉加载下一页
        mListView.setOnRefreshListener((PullToRefreshBase<ListView> refreshView) -> {
            if (refreshView.isHeaderShown()) {
                mPageHelper.reset();
                mPageHelper.nextPage();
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

    @Override
    public void onNextPage(int pageIdx, int pageSize) {
        getPayList("" + pageIdx, "" + pageSize);
    }

    @Override
    public void onNetworkRetryEvent() {
        mLoadingView.showLoadingView();
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Request(tag = "getPayList")
    private void getPayList(String pageNum, String pageSize) {
        Api.getInstance().getPayList(pageNum, pageSize);
    }

    @Response(tag = "getPayList")
    private void onPayList(EventBusModel<PackageModel<List<PayVoucherEntity>>> model) {
        mListView.onRefreshComplete();
        if (model.status != 1 || model.getModel().code != 0) {
            mPageHelper.pageFail();
            mLoadingView.showNetworkError();
            return;
        }
        List<PayVoucherEntity> page = model.getModel().getResult();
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
}
