/*
 * Shows the user's alarm push settings as a grouped list, plus one switch that turns every alarm
 * type on or off. A successful load counts the entries whose push status is "true" into count,
 * sets the all-switch by whether count equals the list size, and gives the adapter the groups
 * built by initData. A tap on one item goes through isChecked, which updates that entry and count
 * and sends a single-type request. A toggle of the all-switch goes through selectAll, which
 * rewrites every entry and sends an all-types request. Before the code changes the switch itself,
 * it raises isSingelSet so that selectAll sends nothing.
 */
package com.fennovel.smarthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Switch;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.adapter.PushAlarmTypeListAdapter;
import com.fennovel.smarthome.entity.PushNewAlarmType;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.NetUtil;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.AlarmReceiveTypeEntity;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.views.LoadingView;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.ArrayList;
import java.util.List;

public class AlarmReceiveTypeActivity extends BaseActivity implements
		PushAlarmTypeListAdapter.CheckTypeListener , LoadingView.onNetworkRetryListener{
	ListView alarmList;
	Switch setAllSW;
	FrameLayout setAllLayout;
	PushAlarmTypeListAdapter adapter;
	LoadingView loadView;
	/**
	 * Push statuses are held as the strings "true" and "false"; each successful load replaces the
	 * whole list.
	 */
	List<AlarmReceiveTypeEntity.PushAlarmType> typeList;
	/**
	 * Number of entries in typeList whose status is "true"; the all-switch is kept checked exactly
	 * when this equals the list size.
	 */
	private int count = 0;
	/**
	 * Index of the last tapped item, used to undo that change when the request can't be sent.
	 */
	private int selectPosition = 0;
	boolean isSingelSet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_receive_type);

		alarmList = (ListView) findViewById(R.id.alarm_receive_type_list);
		setAllSW = (Switch) findViewById(R.id.set_all_alarm);
		setAllLayout = (FrameLayout) findViewById(R.id.set_all_alarm_layout);
		loadView = (LoadingView) findViewById(R.id.common_loadingview);
		loadView.showLoadingView();
		loadView.setNetworkRetryListener(this);
		adapter = new PushAlarmTypeListAdapter(this, this);
		alarmList.setAdapter(adapter);
		typeList = new ArrayList<>();
		getAlarmPushTypes();
		// The list is still empty here, so the adapter starts with no groups until AlarmPushTypes
		// refills it.
		adapter.setData(initData(typeList));
		setAllSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (setAllSW.isChecked()) {
					selectAll("true");
				} else {
					selectAll("false");
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	@Request(tag = "getAlarmPushConfig")
	private void getAlarmPushTypes() {
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast("未检测到您的网络连接！");
			loadView.showNetworkError();
		} else{
			Api.getInstance().getAlarmPushTypes();
		}
	}

	@Response(tag = "getAlarmPushConfig")
	private void AlarmPushTypes(EventBusModel<PackageModel<AlarmReceiveTypeEntity>> pModel) {
		// A status other than 1 is treated as a transport failure; server code 0 is treated as
		// success.
		if (pModel.status != 1) {
			loadView.showNetworkError();
			showToast("连接服务器失败,请检查网络!");
		} else if (pModel.getModel().code == 0) {
			AlarmReceiveTypeEntity mEntity = pModel.getModel().getResult();
			typeList = mEntity.getOtherAlarms();
			if(typeList == null || typeList.size() <= 0){
				loadView.showNoResultData();
				return;
			}
			count = 0;
			// Example: three types with two set to "true" give count 2, which is not 3, so a
			// checked switch is unchecked.
			for (AlarmReceiveTypeEntity.PushAlarmType tmpPushAlarmType : typeList) {
				if (tmpPushAlarmType.isPushStatus().equals("true")) {
					count++;
				}
			}
			if (count == typeList.size()) {
				// The flag is raised only when setChecked will change the state, since an
				// unchanged CompoundButton fires no listener and the flag would then swallow the
				// next real toggle.
				if (!setAllSW.isChecked()) {
					isSingelSet = true;
					setAllSW.setChecked(true);
				}
			} else if (setAllSW.isChecked()) {
				isSingelSet = true;
				setAllSW.setChecked(false);
			}
			loadView.hideLoadingView();
			adapter.setData(initData(typeList));
		} else {
			loadView.showNetworkError();
			showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
		}
	}

	@Request(tag = "setAlarmPushConfig")
	private void setAlarmPushTypes(String isAllAlarm , String alarmType , String pushStatus) {
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast("未检测到您的网络连接！");
			loadView.showNetworkError();
			// Offline undo of a single-item tap: the status at selectPosition is flipped back and
			// count adjusted. Example: a tap that made count 3 of 3 is undone to count 2, and the
			// switch is unchecked.
			if(isAllAlarm.equals("false")){
				typeList.get(selectPosition).setPushStatus(typeList.get(selectPosition).isPushStatus().equals("true") ? "false" : "true");
				count += typeList.get(selectPosition).isPushStatus().equals("true") ? 1 : -1;
				if ((count == typeList.size()) != setAllSW.isChecked()) {
					isSingelSet = true;
					setAllSW.setChecked(count == typeList.size());
				}
				adapter.setData(initData(typeList));
			}else{
				// For an all-types request, the switch is set to the opposite of the status just
				// requested.
				setAllSW.setChecked(!pushStatus.equals("true"));
			}
		} else{
			showProgressDialog("");
			Api.getInstance().setAlarmPushTypes(isAllAlarm,alarmType,pushStatus);
		}
	}
	@Response(tag = "setAlarmPushConfig")
	private void ResponseAlarmPushTypes(EventBusModel<PackageModel<AlarmReceiveTypeEntity>> pModel) {
		// The progress dialog opened by setAlarmPushTypes is closed for every outcome.
		closeProgressDialog();
		if (pModel.status != 1) {
			loadView.showNetworkError();
			showToast("连接服务器失败,请检查网络!");
			// On failure the list is reloaded, so it shows the server's state instead of the local
			// edits.
			getAlarmPushTypes();
		} else if (pModel.getModel().code == 0) {
			// typeList already holds the new statuses, so only the view is rebuilt.
			adapter.setData(initData(typeList));
		} else {
			loadView.showNetworkError();
			showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
			getAlarmPushTypes();
		}
	}


	//单项钩选操作
	@Override
	public void isChecked(String alarmName, boolean isCheck) {
		Log.e("AlarmReceiveType","alarmName====="+alarmName);
		// getposition maps the name reported by the adapter back to an index in typeList.
		int position = getposition(alarmName);
		Log.e("AlarmReceiveType","position====="+position);
		if (typeList == null) return;
		selectPosition = position;
		// Example: with four types and count 3, checking one makes count 4 and turns the switch
		// on. Unchecking while count equals the size turns the switch off before count is
		// decremented.
		if (isCheck) {
			typeList.get(position).setPushStatus("true");
			count++;
			if (count == typeList.size()) {
				if (!setAllSW.isChecked()) {
					isSingelSet = true;
					setAllSW.setChecked(true);
				}
			}
		} else {
			typeList.get(position).setPushStatus("false");
			if(count == typeList.size()){
				if(setAllSW.isChecked()){
					isSingelSet = true;
					setAllSW.setChecked(false);
				}
			}
			count--;
		}
		setAlarmPushTypes("false",typeList.get(position).getAlarmType(),typeList.get(position).isPushStatus());
	}



	/**
	 * Linear search that returns the first entry with an equal name, or -1 for an empty name, a
	 * null list or no match.
	 */
	private int getposition(String pAlarmName) {
		if (TextUtils.isEmpty(pAlarmName) || typeList == null) return -1;
		for (int i = 0; i < typeList.size(); i++) {
			String vAlarmName = typeList.get(i).getAlarmName();
			if (!TextUtils.isEmpty(vAlarmName) && vAlarmName.equals(pAlarmName)) {
				return i;
			}
		}
		return -1;
	}

	//全部开关操作
	public void selectAll(String select) {
		// A switch change made by the code itself, with isSingelSet raised, sends nothing.
		if (isSingelSet) {
			isSingelSet  = false;
			return;
		}
		if (!NetUtil.isNetworkAvailable(AlarmReceiveTypeActivity.this)) {
			showToast("未检测到您的网络连接！");
			// With no network the switch is put back to its previous state; the raised flag
			// makes the re-entered selectAll return at once.
			isSingelSet = true;
			setAllSW.setChecked(!select.equals("true") ? true : false);
		}else{
			if (typeList != null) {
				if(isSingelSet){
					if (count >= typeList.size()) {
						isSingelSet  = false;
						return;
					}
				}else{
					// Turning everything on when count already covers every entry sends no
					// request.
					if (count >= typeList.size() && select.equals("true")) return;
				}
				for (int k = 0; k < typeList.size(); k++) {
					typeList.get(k).setPushStatus(select);
				}
				setAlarmPushTypes("true","",select);
				// count is set to match the statuses just written: the full size or zero.
				count = select.equals("true") ? typeList.size() : 0;
			}
			isSingelSet  = false;
		}
	}

	@Override
	public void onNetworkRetryEvent() {
		getAlarmPushTypes();
	}

	/**
	 * Groups are built from the entries' group codes: group "1" comes first, then "0", and entries
	 * with any other code are left out. Example: codes 1,0,1 give types ",1,0"; group "1" gets
	 * entries 0 and 2, and group "0" gets entry 1.
	 */
	private List<PushNewAlarmType> initData(List<AlarmReceiveTypeEntity.PushAlarmType> pAlarmTypes) {
		List<PushNewAlarmType> mAlarmTypes = new ArrayList<>();
		String types = "";
		if (pAlarmTypes != null && pAlarmTypes.size() > 0) {
			int size = pAlarmTypes.size();
			for (int i = 0; i < size; i++) {
				AlarmReceiveTypeEntity.PushAlarmType entity = pAlarmTypes.get(i);
				String vGroupCode = entity.getAlarmGroupCode();
				if (!types.contains(vGroupCode)) {
					types += ("," + vGroupCode);
				}
			}
			PushNewAlarmType oftenAlarmType = null;
			PushNewAlarmType otherAlarmType = null ;
			String[] vSplit = types.split(",");
			for (int i = 0; i < vSplit.length; i++) {
				// Splitting the leading comma yields an empty first element, which matches neither
				// code and is skipped.
				if(vSplit[i].equals("0")){
					otherAlarmType = new PushNewAlarmType("其他警告" , vSplit[i]);
				}else if(vSplit[i].equals("1")){
					oftenAlarmType = new PushNewAlarmType("常用警告", vSplit[i]);
				}
			}
			if(oftenAlarmType != null){
				mAlarmTypes.add(oftenAlarmType);
			}
			if(otherAlarmType != null){
				mAlarmTypes.add(otherAlarmType);
			}
			// Each entry is added to the group whose type equals its code, so entries keep their
			// typeList order within each group.
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < mAlarmTypes.size(); j++) {
					AlarmReceiveTypeEntity.PushAlarmType entity = pAlarmTypes.get(i);
					String vGroupCode = entity.getAlarmGroupCode();
					PushNewAlarmType vAlarmType = mAlarmTypes.get(j);
					if (vAlarmType.type.equals(vGroupCode)) {
						vAlarmType.addItem(entity);
					}
				}
			}
		}
		return mAlarmTypes;
	}

}
