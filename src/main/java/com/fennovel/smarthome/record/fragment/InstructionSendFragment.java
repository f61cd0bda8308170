/*
 * Instruction record list for one device, filtered to sends still in progress. The paging base
 * class calls getNetDate, which requests status "1". The reply handler tagged to match loads the
 * rows into the shared adapter, replacing them on pull-down and appending them on load-more.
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

public class InstructionSendFragment extends InstructionContentFragment{
    @Override
    protected void getNetDate(int pageIndex, int rows) {
        // The page values go out as strings, the type the request method takes.
        getSendRecordInstructionInfo(""+pageIndex,""+rows);
    }

    /**
     * Paired by tag with onSendRecordInstructionInfo, which handles the reply.
     */
    @Request(tag = "getSendRecordInstructionInfo")
    public void getSendRecordInstructionInfo(String pageIndex, String rows) {
        //发送中  0为发送失败，1为发送中，2为发送成功，不传该字段或者传空为全部
        Api.getInstance().getRecordInstructionInfo("1",imei, pageIndex, rows);
    }

    @Response(tag = "getSendRecordInstructionInfo")
    public void onSendRecordInstructionInfo(EventBusModel<PackageModel<List<InstructionItemBean>>> busModel) {
        // Ends the pull indicator before checking the reply, so errors stop it too.
        if (mRefreshListView!=null){
            mRefreshListView.onRefreshComplete();
        }
        // Both checks must pass, transport status 1 and server code 0; otherwise the network-error
        // view is shown.
        if(busModel.status==1){
            PackageModel<List<InstructionItemBean>> model = busModel.getModel();
            if(model.code==0){
                List<InstructionItemBean> result = model.getResult();
                if(result!=null){
                    mLoadingView.hideLoadingView();
                    // The loading view is set GONE as well as hidden, so it stops taking layout
                    // space.
                    mLoadingView.setVisibility(View.GONE);
                    if(refreshState==0){
                        // 下啦刷新 从新设置
                        mItemAdapter.setData(result);
                    }else{
                        //上啦加载更多 追加到后面
                        mItemAdapter.addData(result);
                    }
                    // The page helper learns how many rows came back, which decides the later
                    // hasNextPage answer in the base class.
                    mPageHelper.pageDone(result.size());
                }else{
                    // A null result turns into the empty view only if the list has no rows yet.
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
     * Stores the imei in the arguments Bundle, which the base class's onAttach reads and which it
     * needs before it registers with the event bus.
     */
    public static InstructionSendFragment newsInstance(String imei){
        Bundle bundle=new Bundle();
        bundle.putString("imei",imei);
        InstructionSendFragment contentFragment=new InstructionSendFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

}
