/*
 * Shared paging list screen for the instruction records of one device; each subclass only chooses
 * the status filter and handles the reply. onAttach reads the imei and registers with the event
 * bus, and onViewCreated wires the adapter into the pull-to-refresh list. onActivityCreated then
 * shows the loading view and starts the first page through PageHelper, whose onNextPage callback
 * calls the subclass's getNetDate. Each pull sets refreshState before asking PageHelper for a
 * page, and the subclass reply handlers read it to replace or append rows.
 */
package com.fennovel.smarthome.record.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennovel.smarthome.frame.common.PageHelper;
import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.views.LoadingView;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.smarthome.record.R;
import com.fennovel.smarthome.record.adapter.InstructionItemAdapter;
import com.lanreto.frame.T;

import org.greenrobot.eventbus.Subscribe;

public abstract class InstructionContentFragment extends Fragment implements PageHelper.onPageHelperListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    protected LoadingView mLoadingView;
    protected PullToRefreshListView mRefreshListView;
    protected InstructionItemAdapter mItemAdapter;
    protected PageHelper mPageHelper;
    //刷新状态 0 默认状态 下啦刷新 1加载更多 下啦刷新时调用重新第一页数据  加载更多时 调用 第二页数据
    protected int refreshState = 0;
    protected String imei;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle arguments = getArguments();
        // Without arguments, the imei stays null and no event bus registration is made.
        if(arguments!=null){
            imei = arguments.getString("imei");
            T.evenbus().register(this);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.record_instruction_fragment_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mItemAdapter = new InstructionItemAdapter(getContext());
        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.refresh_list_view);
        mRefreshListView.setAdapter(mItemAdapter);
        mLoadingView = (LoadingView) view.findViewById(R.id.loading);
        mRefreshListView.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Android runs onViewCreated before onActivityCreated, so mLoadingView is already set when
        // it is shown here.
        mLoadingView.showLoadingView();

        // This fragment is the helper's listener; reset followed by nextPage starts from the first
        // page, and onNextPage is how the page reaches getNetDate.
        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);
        mPageHelper.reset();
        mPageHelper.nextPage();
    }



    @Override
    public void onNextPage(int pageIdx, int pageSize) {
        getNetDate(pageIdx, pageSize);
    }
    /**
     * Each subclass sends its own status-filtered request for the given page and row count.
     */
    protected abstract void getNetDate(int pageIndex, int rows);
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        //下拉刷新 刷新状态设置
        refreshState = 0;
        // Pull-down reloads from the first page, and refreshState 0 makes the reply replace the
        // rows.
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        //刷新状态设置 查看是否还有下页数据 有则加载 没有则提示 不需要再刷新
        if(mPageHelper.hasNextPage()){
            // Set before the request so that the reply appends rows instead of replacing them.
            refreshState = 1;
            mPageHelper.nextPage();
        }else{
            ToastUtil.showToast(getContext(),"没有更多数据!");
            // No request is sent in this branch, so no reply handler will stop the footer; it has
            // to be stopped here.
            mRefreshListView.onRefreshComplete();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration made in onAttach.
        T.evenbus().unRegisterTagForObj(this);
    }

    @Subscribe
    public void rec(String s){}
}
