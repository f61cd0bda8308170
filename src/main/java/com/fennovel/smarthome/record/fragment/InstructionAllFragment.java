/*
 * Instruction record list for one device that asks for every send status. It supplies getNetDate
 * for the paging base class and turns the server reply into list rows, replacing them after a
 * pull-down and appending them after a load-more.
 */
package com.fennovel.smarthome.record.fragment;

import android.os.Bundle;

import com.fennovel.smarthome.frame.entity.InstructionItemBean;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.List;

public class InstructionAllFragment extends InstructionContentFragment{
    @Override
    protected void getNetDate(int pageIndex, int rows) {
        // The page index and row count are sent as strings, the form that the request method and
        // the Api call take.
        getRecordInstructionAllInfo(""+pageIndex,""+rows);
    }

    /**
     * The same tag marks onRecordInstructionInfoResult, the method that handles this request's
     * reply.
     */
    @Request(tag = "getRecordInstructionInfo")
    public void getRecordInstructionAllInfo(String pageIndex, String rows) {
        //全部     0为发送失败，1为发送中，2为发送成功，不传该字段或者传空为全部
        Api.getInstance().getRecordInstructionInfo("",imei, pageIndex, rows);
    }

    /**
     * The imei travels in the arguments Bundle. The base class reads it in onAttach and registers
     * with the event bus only when that Bundle exists.
     */
    public static InstructionAllFragment newsInstance(String imei){
        Bundle bundle=new Bundle();
        bundle.putString("imei",imei);
        InstructionAllFragment contentFragment=new InstructionAllFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Response(tag = "getRecordInstructionInfo")
    public void onRecordInstructionInfoResult(EventBusModel<PackageModel<List<InstructionItemBean>>> busModel) {
        // The pull indicator is stopped before any branch, so it ends on success, empty result and
        // error alike.
        if (mRefreshListView!=null){
            mRefreshListView.onRefreshComplete();
        }
        // Success needs both a transport status of 1 and a server code of 0; any other pair shows
        // the network-error view.
        if(busModel.status==1){
            PackageModel<List<InstructionItemBean>> model = busModel.getModel();
            if(model.code==0){
                List<InstructionItemBean> result = model.getResult();
                if(result!=null){
                    mLoadingView.hideLoadingView();
                    if(refreshState==0){
                        // 下啦刷新 从新设置
                        mItemAdapter.setData(result);
                    }else{
                        //上啦加载更多 追加到后面
                        mItemAdapter.addData(result);
                    }
                    // Reports this page's row count to the page helper, which the base class asks
                    // through hasNextPage before a load-more.
                    mPageHelper.pageDone(result.size());
                }else{
                    // A null result shows the empty view only when no rows were loaded earlier, so
                    // a load-more that returns nothing keeps the existing rows.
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
}
