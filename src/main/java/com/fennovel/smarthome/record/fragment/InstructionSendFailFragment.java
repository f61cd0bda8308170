/*
 * Instruction record list for one device, filtered to failed sends. getNetDate, called by the
 * paging base class, sends the request with status "0". The tagged reply handler fills the shared
 * adapter, replacing rows after a pull-down and appending them after a load-more.
 */
package com.fennovel.smarthome.record.fragment;

import android.os.Bundle;
import android.view.View;

import com.fennovel.smarthome.frame.entity.InstructionItemBean;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.List;

public class InstructionSendFailFragment extends InstructionContentFragment{
    @Override
    protected void getNetDate(int pageIndex, int rows) {
        // Converts the page index and row count to strings for the request.
        getSendFailRecordInstructionInfo(""+pageIndex,""+rows);
    }

    /**
     * The same tag marks onSendFailRecordInstructionInfo, the method that handles this reply.
     */
    @Request(tag = "getSendFailRecordInstructionInfo")
    public void getSendFailRecordInstructionInfo(String pageIndex, String rows) {
        //失败
        Api.getInstance().getRecordInstructionInfo("0",imei, pageIndex, rows);
    }

    @Response(tag = "getSendFailRecordInstructionInfo")
    public void onSendFailRecordInstructionInfo(EventBusModel<PackageModel<List<InstructionItemBean>>> busModel) {
        // Stops the pull indicator first, so that every outcome below ends it.
        if (mRefreshListView!=null){
            mRefreshListView.onRefreshComplete();
        }
        // Rows are shown only for transport status 1 and server code 0; other values show the
        // network-error view.
        if(busModel.status==1){
            PackageModel<List<InstructionItemBean>> model = busModel.getModel();
            if(model.code==0){
                List<InstructionItemBean> result = model.getResult();
                if(result!=null){
                    mLoadingView.hideLoadingView();
                    // Besides being hidden, the loading view is set GONE, so it takes no layout
                    // space next to the list.
                    mLoadingView.setVisibility(View.GONE);
                    if(refreshState==0){
                        // 下啦刷新 从新设置
                        mItemAdapter.setData(result);
                    }else{
                        //上啦加载更多 追加到后面
                        mItemAdapter.addData(result);
                    }
                    // Passes the row count back so that the base class's hasNextPage check
                    // reflects this page.
                    mPageHelper.pageDone(result.size());
                }else{
                    // The empty view appears only when nothing was loaded before; rows from
                    // earlier pages stay.
                    if (mItemAdapter.getList() == null || mItemAdapter.getList().isEmpty()) {
                        mLoadingView.showNoResultData();
                    }
                }
            }else{
                mLoadingView.showNetworkError();
            }
        }else{
            mLoadingView.showNetworkError();
        }
    }

    /**
     * Puts the imei in the arguments that the base class's onAttach reads.
     */
    public static InstructionSendFailFragment newsInstance(String imei){
        Bundle bundle=new Bundle();
        bundle.putString("imei",imei);
        InstructionSendFailFragment contentFragment=new InstructionSendFailFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

}
