/*
 * Lets the user pick devices from a server-fetched device list and either hand the chosen IMEIs
 * and names to a static listener or bind them to an alarm on the server. onCreate reads the
 * preselected IMEIs and alarm id and requests the list. The list response builds deviceImeis and
 * checks entries found in the comma-separated preselection. saveDate holds the selected IMEIs and
 * follows the checked flags through the adapter callbacks and the select-all toggle. In setup mode
 * submit goes straight to the listener; otherwise it runs the bind check, then the relation
 * request, then the listener.
 */
package com.fennovel.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.adapter.PhoMsgDevicesAdapter;
import com.fennovel.smarthome.adapter.RelationImeisListener;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.NetUtil;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.DevicesEntity;
import com.fennovel.smarthome.frame.entity.IndexListEntity;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.PhoMsgAddDeviceEntity;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.ui.CommonDialog;
import com.fennovel.smarthome.frame.views.LoadingView;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.ArrayList;
import java.util.List;

public class PhoMsgAddDeviceActivity extends BaseActivity implements RelationImeisListener,
		LoadingView.onNetworkRetryListener {

	ListView listView;
	LinearLayout but_submit;
	LoadingView loadView;
	LinearLayout but_selectAll;
	TextView selectAllText;
	PhoMsgDevicesAdapter adapter;
	/**
	 * Every device from the list response, each with a checked flag mirrored by the rows; a later
	 * response appends to it rather than replacing it.
	 */
	List<PhoMsgAddDeviceEntity> deviceImeis = new ArrayList<>();
	/**
	 * Comma-separated IMEIs to preselect, taken from the intent extra "imeis" or from the saved
	 * state.
	 */
	static String getImeis;
	static String vsAlarmId;
	static String saveImeis;   //所选择的设备imie号
	static String saveImeisName;  //所选设备的名

	/**
	 * Raw list of selected IMEI strings in the order they were picked; checkImeis keeps duplicates
	 * out, and it is created at the end of onCreate.
	 */
	List saveDate;
	boolean isSelectAll = false; //是否全选
	/**
	 * Set only by a list response with code 0; until then submit re-requests the list and
	 * select-all does nothing.
	 */
	boolean initSuccess = false; //初始化成功时再进行提交操作
	/**
	 * When true, submit skips both server calls and passes the selection straight to the listener
	 * before closing.
	 */
	boolean isSetUp = false;

	/**
	 * Static, so it is shared by every instance and must be set through setDeviceListener before a
	 * submit or a successful relation reaches it.
	 */
	private static CheckDeviceListener mCheckDeviceListener;  //接收所选设备imei号和名称的监听器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phomsg_relation_imeis);
		// Intent extras take precedence; the saved bundle is read only when there is no intent,
		// and isSetUp is not saved, so it stays false on that path.
		Intent intent = getIntent();
		if (intent != null) {
			getImeis = intent.getStringExtra("imeis");
			vsAlarmId = intent.getStringExtra("vsAlarmId");
			isSetUp = intent.getBooleanExtra("isSetUp", false);
		} else {
			if (savedInstanceState != null) {
				getImeis = savedInstanceState.getString("getImeis");
				vsAlarmId = savedInstanceState.getString("vsAlarmId");
			}
		}

		listView = (ListView) findViewById(R.id.phomsg_relation_imei_list);
		but_submit = (LinearLayout) findViewById(R.id.submit_layout);
		loadView = (LoadingView) findViewById(R.id.common_loadingview);
		loadView.showLoadingView();
		loadView.setNetworkRetryListener(this);
		but_selectAll = (LinearLayout) findViewById(R.id.imei_select_all_text_layout);
		selectAllText = (TextView) findViewById(R.id.imei_select_all_text);


		adapter = new PhoMsgDevicesAdapter(this, this);
		listView.setAdapter(adapter);

		getIndexList();

		but_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (saveDate == null || saveDate.size() == 0) {
					showToast("至少关联一个设备");
				} else {
					if (initSuccess) {
						StringBuilder imeis = new StringBuilder();
						StringBuilder imeisName = new StringBuilder();
						// Builds both strings in selection order, e.g. selection [A, B] with names
						// N1, N2 gives "A,B," and "N1、N2、"; a selected IMEI that is not in
						// deviceImeis adds no name.
						for (int i = 0; i < saveDate.size(); i++) {
							imeis.append(saveDate.get(i) + ",");

							for (int k = 0; k < deviceImeis.size(); k++) {
								if (deviceImeis.get(k).getImei().equals(saveDate.get(i))) {
									imeisName.append(deviceImeis.get(k).getDeviceName() + "、");
								}
							}
						}

						// Drops the trailing separator, so "A,B," becomes "A,B" and "N1、N2、"
						// becomes "N1、N2".
						if (imeis.equals("") || imeis.length() <= 1) { //组合所有的Imei
							saveImeis = "";
							saveImeisName = "";
						} else {
							saveImeis = imeis.substring(0, imeis.length() - 1);
							saveImeisName = "";
							if (!imeisName.equals("") && imeisName.length() > 1) { //组合所有的Imei Name
								saveImeisName = imeisName.substring(0, imeisName.length() - 1);
							}
						}

						// Outside setup mode the alarm check is sent first with empty alarm types,
						// numbers and statuses; its response decides whether the relation request
						// follows.
						if(!isSetUp){
							chenkBindAlarm(vsAlarmId, saveImeis, "", "","", "", "");
						}else{
							// An empty name string is reported as two empty strings, even when
							// IMEIs were selected.
							if(saveImeisName != null && !saveImeisName.equals("")){
								mCheckDeviceListener.saveDeviceName(saveImeis,saveImeisName);
							}else {
								mCheckDeviceListener.saveDeviceName("","");
							}
							finish();
						}
					} else {
						getIndexList();
					}
				}
			}
		});

		but_selectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored until the list has loaded and holds at least one device.
				if (!initSuccess || deviceImeis == null || deviceImeis.size() == 0) {
					return;
				} else {
					// isSelectAll flips on each tap; selecting all rebuilds saveDate from every
					// device, so it holds no duplicates, and the label switches between "取消" and
					// "全选".
					if (!isSelectAll) {
						saveDate.clear();
						for (int k = 0; k < deviceImeis.size(); k++) {
							saveDate.add(deviceImeis.get(k).getImei()); //全选后添加已选择数据
							deviceImeis.get(k).setChecked(true); //全选后更新Item
						}
						adapter.setData(deviceImeis);
						selectAllText.setText("取消");
						isSelectAll = true;
					} else {
						for (int k = 0; k < deviceImeis.size(); k++) { //取消全选后更新Item
							deviceImeis.get(k).setChecked(false);
						}
						saveDate.clear(); //取消全选后清空已选数据
						adapter.setData(deviceImeis);
						selectAllText.setText("全选");
						isSelectAll = false;
					}
				}
			}
		});

		saveDate = new ArrayList();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("vsAlarmId", vsAlarmId);
		outState.putString("getImeis", getImeis);
	}

	@Request(tag = "pho_msg_relation_device")
	private void reqRelationDevice(String imeis, String vsAlarmId) {
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast("未检测到您的网络连接！");
		} else {
			Api.getInstance().RelationDevices(imeis, vsAlarmId);
		}
	}

	@Response(tag = "pho_msg_relation_device")
	private void relationDevice(EventBusModel<PackageModel<String>> pModel) {
		if (pModel.status != 1) {
			showToast("连接服务器失败,请检查网络!");
			return;
		}

		if (pModel.getModel().code == 0) {    //code == 0 代表成功返回

			showToast("关联成功！");

			//回调接口传输所选择的IMIE号和名
			if(saveImeisName != null && !saveImeisName.equals("")){
			  mCheckDeviceListener.saveDeviceName(saveImeis,saveImeisName);
			}
			finish();

		} else {
			showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
		}
	}


	@Request(tag = "getIndexList")
	private void getIndexList() {
		if (!NetUtil.isNetworkAvailable(this)) {
			loadView.showNetworkError();
			showToast("未检测到您的网络连接！");
		} else {
			Api.getInstance().getIndexList();
		}
	}

	@Response(tag = "getIndexList")
	private void getIndexList(EventBusModel<PackageModel<IndexListEntity>> pModel) {
		if (pModel.status != 1) {
			loadView.showNetworkError();
			showToast("连接服务器失败,请检查网络!");
			return;
		}

		if (pModel.getModel().code == 0) { //code == 0 代表成功返回时
			initSuccess = true;
			IndexListEntity entity = pModel.getModel().getResult();
			if (entity.getDevices() != null && entity.getDevices().size() > 0) {
				loadView.hideLoadingView();
				for(DevicesEntity devicesEntity : entity.getDevices()){
					PhoMsgAddDeviceEntity phoMsgAddDeviceEntity = new PhoMsgAddDeviceEntity();
					phoMsgAddDeviceEntity.setChecked(false);
					phoMsgAddDeviceEntity.setDeviceName(devicesEntity.getDeviceName());
					phoMsgAddDeviceEntity.setImei(devicesEntity.getImei());
					deviceImeis.add(phoMsgAddDeviceEntity);
				}

				if (getImeis != null && !getImeis.equals("")) {  //初始化选择之前设置的ime号
					String[] selectImeis = getImeis.split(",");
					for (int i = 0; i < selectImeis.length; i++) {
						for (int k = 0; k < deviceImeis.size(); k++) {
							if (deviceImeis.get(k).getImei().equals(selectImeis[i])) {
								deviceImeis.get(k).setChecked(true);
								checkImeis(deviceImeis.get(k).getImei(), false);
							}
						}
					}
				}
				adapter.setData(deviceImeis);
			} else {
				loadView.showNoResultData();
			}
		} else { // 服务器返回失败
			showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
			loadView.showNetworkError();
		}
	}

	@Request(tag = "pho_msg_check_bind_alarm")
	private void chenkBindAlarm(String vsAlarmId, String imeis, String alarmTypes,
								String receiveNumber1, String receiveNumber2,
								String smsStatus, String callStatus) {
		if (!NetUtil.isNetworkAvailable(this)) {
			showToast("未检测到您的网络连接！");
		} else {
			showProgressDialog("");
			Api.getInstance().CheckPhoMsgAlarm(vsAlarmId, imeis, alarmTypes, receiveNumber1, receiveNumber2, smsStatus, callStatus);
		}
	}

	@Response(tag = "pho_msg_check_bind_alarm")
	private void chenkBindAlarm(EventBusModel<PackageModel<String>> pModel) {
		closeProgressDialog();
		if (pModel.status != 1) {
			showToast("连接服务器失败,请检查网络!");
			return;
		}

		if (pModel.getModel().code == 0) {    //code == 0 代表成功返回
			reqRelationDevice(saveImeis, vsAlarmId);
		} else if (pModel.getModel().code == 11033) {    //设置警告时code为 11033 代表是否确认覆盖提示
			final String imeiNum = pModel.getModel().getResult();
			CommonDialog mDialog = new CommonDialog(this);
			mDialog.createDialog().showDialog()
					.setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
						@Override
						public void onPositiveButtonClick() {
							reqRelationDevice(saveImeis, vsAlarmId);
						}

						@Override
						public void onNegativeButtonClick() {

						}
					})
					.setTextTitle(" 您的imei号：" + imeiNum + " 有设置相同告警类型及告警方式用同一手机号接收,请确认是否要覆盖上次设置")
					.setTextOk("覆盖");

		} else {
			showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
		}
	}


	/**
	 * Logs each comma-separated part under the tag "mjx", then re-requests the device list.
	 */
	public void initData(String data) {
		String[] datas = data.split(",");
		if (datas.length != 0) {
			for (int i = 0; i < datas.length; i++) {
				Log.e("mjx", "imeis:" + datas[i]);
			}
		}
		getIndexList();
	}


	@Override
	public void checkImeis(String type,boolean isAdapter) { //type即所选中的imeis  设置要进行更新
		if (saveDate != null)
			if (!saveDate.contains(type))
				saveDate.add(type);
		if(isAdapter){
			for (int k = 0; k < deviceImeis.size(); k++) {
				if (deviceImeis.get(k).getImei().equals(type)) {
					deviceImeis.get(k).setChecked(true);
				}
			}
			adapter.setData(deviceImeis);
		}
	}

	@Override
	public void UnCheckedImeis(String type) {  //type即所有取消选中的数据  设置要进行更新
		if (saveDate != null)
			if (saveDate.contains(type))
				saveDate.remove(type);
		for (int k = 0; k < deviceImeis.size(); k++) {
			if (deviceImeis.get(k).getImei().equals(type)) {
				deviceImeis.get(k).setChecked(false);
			}
		}
		adapter.setData(deviceImeis);
	}

	@Override
	public void onNetworkRetryEvent() {
		getIndexList();
	}

	/**
	 * Receives the joined IMEIs and names once the selection is confirmed.
	 */
	public interface CheckDeviceListener{
		void saveDeviceName(String Imeis, String ImeisName);
	}

	public static void setDeviceListener(CheckDeviceListener checkDeviceListener){
		mCheckDeviceListener = checkDeviceListener;
	}
}
