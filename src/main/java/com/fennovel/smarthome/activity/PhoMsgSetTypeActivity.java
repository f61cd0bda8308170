/*
 * Fetches the list of alarm types from the server and lets the user tick any of them, with types
 * chosen earlier pre-checked from a comma-separated "alarmTypes" extra. The selected codes live in
 * saveDate, and each entity's checkAble flag mirrors that selection. After every change, initData
 * rebuilds the grouped list and pushes it to the adapter. Submitting joins the selected codes and
 * their names and passes both to the static CheckTypeListener before closing. Until a fetch
 * succeeds, the submit and select-all buttons simply fetch again.
 */
package com.fennovel.smarthome.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.adapter.AlarmTypeListAdapter;
import com.fennovel.smarthome.entity.AlarmType;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.NetUtil;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.PhoMsgAlaTypeEntity;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.views.LoadingView;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话短信选择短信类型
 */

public class PhoMsgSetTypeActivity extends BaseActivity implements AlarmTypeListAdapter.CheckTypeListener, LoadingView.onNetworkRetryListener {
    ListView listView;
    TextView checkNum;//确定多少类型
    TextView selectAllText;//全选文本框
    LinearLayout submitLine;
    /**
     * The server's list of entities; their checkAble flags track which ones are selected.
     */
    List<PhoMsgAlaTypeEntity> alarmTypes;//从后台获取的类型数据
    /**
     * Selected type codes in the order they were chosen; contains checks keep out duplicates.
     */
    List<String> saveDate;//保存拿到的类型
    /**
     * Comma-separated codes already chosen, matched against the fetched list once it arrives.
     */
    String getTypes;//拿到的已选择的类型
    /**
     * Static, so it must be registered through setTypeListener before this screen opens.
     */
    static CheckTypeListener mCheckTypeListener;
    AlarmTypeListAdapter adapter;
    LoadingView loadView;
    /**
     * Set true on any response with result code 0, even when the result list is null.
     */
    boolean initSuccess = false;//初始化数据是否成功;
    /**
     * Only the select-all button flips this flag; checking or unchecking single items leaves it
     * unchanged.
     */
    boolean isSelectAll = false;//是否全选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phomsg_alarm_type);
        listView = (ListView)findViewById(R.id.phomsg_alarm_type_list);
        checkNum = (TextView)findViewById(R.id.check_num);
        selectAllText = (TextView)findViewById(R.id.select_all_text);
        submitLine = (LinearLayout)findViewById(R.id.submit_layout);
        loadView = (LoadingView)findViewById(R.id.common_loadingview);
        loadView.showLoadingView();
        loadView.setNetworkRetryListener(this);

        //接收到已选择类型数据
        getTypes = getIntent().getStringExtra("alarmTypes");
        adapter = new AlarmTypeListAdapter(this,this);
        listView.setAdapter(adapter);
        saveDate = new ArrayList<>();

        //获取报警类型数据
        getAlarmTypes();

        submitLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (initSuccess) {
                    StringBuilder typeCodes = new StringBuilder();
                    StringBuilder typeNames = new StringBuilder();
                    // For each selected code, appends "code," and then the name of every entity
                    // with that code followed by "、". For example, selections "3" and "7" with
                    // names A and B give "3,7," and "A、B、", and the trailing separator is cut off
                    // below.
                    for(int i=0;i<saveDate.size();i++){
                        typeCodes.append(saveDate.get(i)+",");
                        for(int k=0;k<alarmTypes.size();k++){
                            if(alarmTypes.get(k).getAlarmType().equals(saveDate.get(i))){
                                typeNames.append(alarmTypes.get(k).getAlarmName()+"、");
                            }
                        }
                    }
                    // An empty selection leaves typeCodes empty, so a toast is shown instead of
                    // calling the listener.
                    if(typeCodes.length()>=1){
                        mCheckTypeListener.saveType(typeCodes.substring(0,typeCodes.length()-1));
                        mCheckTypeListener.saveTypeName(typeNames.substring(0,typeNames.length()-1));
                        finish();
                    }else {
                        showToast("类型不能为空!");
                    }
                }else {
                    getAlarmTypes();
                }
            }
        });

        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (initSuccess) {
                    if(alarmTypes==null||alarmTypes.size()==0){
                        return;
                    }
                    // saveDate is cleared before every code is added, so the count shown
                    // afterwards always equals the list size.
                    if(!isSelectAll){
                        saveDate.clear();
                        for(int k=0;k<alarmTypes.size();k++){
                            saveDate.add(alarmTypes.get(k).getAlarmType());
                            alarmTypes.get(k).setCheckAble(true);
                        }
                        adapter.setData(initData(alarmTypes));
                        checkNum.setText("确定("+saveDate.size()+")");
                        selectAllText.setText("取消");
                        isSelectAll = true;
                    }else {
                        for(int k=0;k<alarmTypes.size();k++){
                            alarmTypes.get(k).setCheckAble(false);
                        }
                        saveDate.clear();
                        adapter.setData(initData(alarmTypes));
                        selectAllText.setText("全选");
                        checkNum.setText("确定");
                        isSelectAll = false;
                    }
                }else {
                    getAlarmTypes();
                }
            }
        });
    }

    /**
     * 获取报警类型数据
     */
    @Request(tag = "pho_msg_types")
    private void getAlarmTypes() {
        // The network-error view offers a retry, which comes back through onNetworkRetryEvent.
        if (!NetUtil.isNetworkAvailable(this)) {
            showToast("未检测到您的网络连接！");
            loadView.showNetworkError();
        } else {
            Api.getInstance().getPhoMsgAlarmTypes();
        }
    }

    @Response(tag = "pho_msg_types")
    private void AlarmTypes(EventBusModel<PackageModel<List<PhoMsgAlaTypeEntity>>> pModel){
        // A status other than 1 means the request itself failed; otherwise result code 0 means the
        // list was returned.
        if(pModel.status!=1){
            loadView.showNetworkError();
            showToast("连接服务器失败,请检查网络!");
        }else if (pModel.getModel().code == 0) {
            initSuccess = true;
            alarmTypes= pModel.getModel().getResult();
            if(alarmTypes!=null&&!alarmTypes.isEmpty()){
                Log.e("alarm_types","alarmTypes============" + String.valueOf(alarmTypes.get(0)));
            }
            if(alarmTypes!=null){
                // Each preselected code found in the list goes through CheckedType with false,
                // which records it and updates the count without rebuilding the list; the list is
                // rebuilt once, after the loop.
                if(getTypes!=null&&!getTypes.equals("")){
                    String[] selectType = getTypes.split(",");
                    for(int i=0;i<selectType.length;i++){
                        for(int k=0;k<alarmTypes.size();k++){
                           if(alarmTypes.get(k).getAlarmType().equals(selectType[i])){
                               CheckedType(alarmTypes.get(k).getAlarmType(),false);
                               alarmTypes.get(k).setCheckAble(true);
                           }
                        }
                    }
                }
                loadView.hideLoadingView();
                adapter.setData(initData(alarmTypes));
            }else {
                // A null result shows the no-data view, while initSuccess stays true.
                loadView.showNoResultData();
            }
        } else {
            loadView.showNetworkError();
            showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
        }
    }

    /**
     * Gathers the distinct group codes, then builds at most two headers, "1" (common) first and
     * "0" (other) second, and files each entity under the header whose type equals its group code.
     * For example, group codes 1, 0, 1 give ",1,0", which yields a common header with two items
     * followed by an other header with one. Entities in any other group appear under no header.
     */
    private List<AlarmType> initData (List<PhoMsgAlaTypeEntity> pAlarmTypes){
        List<AlarmType> mAlarmTypes = new ArrayList<>();
        if(pAlarmTypes!=null &&pAlarmTypes.size()>0){
            String types = "";
            int size =  pAlarmTypes.size();
            for(int i=0 ; i<size ;i++){
                PhoMsgAlaTypeEntity entity = pAlarmTypes.get(i);
                String vGroupCode = entity.getAlarmGroupCode();
                if(!types.contains(vGroupCode)){
                    types+=","+vGroupCode;
                }
            }
            AlarmType oftenAlarmType = null;
            AlarmType otherAlarmType = null;
            // Because of the leading comma, the first element is "", which matches neither "0" nor
            // "1".
            String[] vSplit = types.split(",");
            for(int i=0;i<vSplit.length;i++){
                if(vSplit[i].equals("0")){//其他报警
                    otherAlarmType = new AlarmType("其他警告",vSplit[i]);
                }else {
                    if(vSplit[i].equals("1")){//常用报警
                        oftenAlarmType = new AlarmType("常用警告",vSplit[i]);
                    }
                }
            }
            if(oftenAlarmType!=null){
                mAlarmTypes.add(oftenAlarmType);
            }
            if(otherAlarmType!=null){
                mAlarmTypes.add(otherAlarmType);
            }
            for(int i=0 ; i<size ;i++){
                for (int j =0 ;j<mAlarmTypes.size();j++){
                    PhoMsgAlaTypeEntity entity = pAlarmTypes.get(i);
                    String vGroupCode = entity.getAlarmGroupCode();
                    AlarmType vAlarmType = mAlarmTypes.get(j);
                    if(vAlarmType.type.equals(vGroupCode)){
                        vAlarmType.addItem(entity);
                    }
                }
            }
        }
        return mAlarmTypes;
    }

    /**
     * Removes the code, shows plain "确定" once the count reaches zero, clears every entity flag
     * with that code, and rebuilds the list.
     */
    @Override
    public void UnCheckedType(String type) {
        if(saveDate!=null){
            if(saveDate.contains(type)){
                saveDate.remove(type);
                if(saveDate.size()==0){
                    checkNum.setText("确定");
                }else {
                    checkNum.setText("确定("+saveDate.size()+")");
                }
            }
        }
        if(alarmTypes!=null){
            for(int k=0;k<alarmTypes.size();k++){
                if(alarmTypes.get(k).getAlarmType().equals(type)){
                    alarmTypes.get(k).setCheckAble(false);
                }
            }
        }
        adapter.setData(initData(alarmTypes));
    }

    @Override
    public void onNetworkRetryEvent() {
        getAlarmTypes();
    }

    /**
     * isAdapter is true for taps coming from the list, which also set the flags and rebuild the
     * list; it is false during preselection, where the caller sets the flag and rebuilds once
     * afterwards.
     */
    @Override
    public void CheckedType(String type, boolean isAdapter) {
        if(saveDate!=null){
            if(!saveDate.contains(type)){
                saveDate.add(type);
                checkNum.setText("确定("+saveDate.size()+")");
            }
        }
        if(isAdapter){
            if(alarmTypes!=null){
                for(int k=0;k<alarmTypes.size();k++){
                    if(alarmTypes.get(k).getAlarmType().equals(type)){
                        alarmTypes.get(k).setCheckAble(true);
                    }
                }
            }
            adapter.setData(initData(alarmTypes));
        }
    }

    /**
     * The listener stays in a static field until it is replaced.
     */
    public static void setTypeListener(CheckTypeListener checkTypeListener){
        mCheckTypeListener = checkTypeListener;
    }

    /**
     * saveType receives the comma-joined codes and saveTypeName receives the "、"-joined names,
     * both listed in the order of selection.
     */
    public interface CheckTypeListener{
        void saveType(String type);
        void saveTypeName(String typeName);
    }
}
