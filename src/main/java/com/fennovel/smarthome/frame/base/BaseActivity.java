/*
 * Base class for this app's plain activities. onCreate stores the instance in `activity` and
 * registers it with Global. Each lifecycle callback logs through classLog. onResume and onPause
 * also report page start and end to MobclickAgent under the subclass's simple name. The remaining
 * methods wrap toasts, Handler messages, a single progress dialog, activity launches, layout
 * inflation and dp-to-px conversion. The only state the helpers share is mProgressDialog:
 * showProgressDialog replaces it, and closeProgressDialog and onDestroy dismiss it.
 */
package com.fennovel.smarthome.frame.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.views.WaitProgressDialog;
import com.lanreto.frame.base.TBaseActivity;
import com.lanreto.frame.common.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * activity 基类
 * 
 */
public abstract class BaseActivity extends TBaseActivity{

	/**
	 * Set to this in onCreate and read by doFinish, so doFinish must not run before onCreate has
	 * assigned it.
	 */
	protected Activity activity;
	/**
	 * Holds at most the most recently shown dialog. closeProgressDialog dismisses it but leaves
	 * the reference in place, so later calls dismiss the same object again.
	 */
	public WaitProgressDialog mProgressDialog = null;
	
	
	@Override
	protected void onResume() {
		super.onResume();
		classLog("onResume");
		/* 友盟 */
		MobclickAgent.onResume(this);
		// The page name is the concrete subclass's simple name, so the onPageEnd call in onPause
		// closes the same page that was opened here.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		classLog("onPause");
		/* 友盟 */
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		classLog("onDestroy");
		// Dismisses any progress dialog still open, so it goes away together with the activity.
		closeProgressDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		Global.addActivity(this);
		classLog("onCreate");
	}

	/**
	 * toast
	 * 
	 * @param pMsg
	 * @param duration
	 */
	public void showToast(String pMsg, int duration) {
		ToastUtil.showToast(this, pMsg, duration);
	}

	/**
	 * toast
	 * 
	 * @param pResId
	 * @param duration
	 */
	public void showToast(int pResId, int duration) {
		ToastUtil.showToast(this, pResId, duration);
	}

	/**
	 * toast
	 * 
	 * @param pMsg
	 */
	public void showToast(String pMsg) {
		// The one-argument overloads fix the duration at 1000 and pass it unchanged to ToastUtil.
		showToast(pMsg, 1000);
	}

	/**
	 * toast
	 * 
	 * @param pResId
	 */
	public void showToast(int pResId) {
		showToast(pResId, 1000);
	}

	/**
	 * 打印log
	 */
	public void classLog(String pMsg) {
		// Tags each line with the concrete subclass's simple name, so the lifecycle logs show
		// which screen they came from.
		LogUtil.e(getClass().getSimpleName(), pMsg);
	}

	/**
	 * 发送消息
	 * 
	 * @param pHandler
	 * @param pWhat
	 */
	public void sendMessage(Handler pHandler, int pWhat) {
		sendMessage(pHandler, pWhat, null);
	}

	/**
	 * 发送消息
	 * 
	 * @param pHandler
	 * @param pWhat
	 * @param pObj
	 */
	public void sendMessage(Handler pHandler, int pWhat, Object pObj) {
		// Builds a new Message each call. obj is null when the two-argument overload is used.
		Message vMessage = new Message();
		vMessage.what = pWhat;
		vMessage.obj = pObj;
		pHandler.sendMessage(vMessage);
	}

	/**
	 * 发送延时消息
	 * 
	 * @param pHandler
	 * @param pWhat
	 * @param pDelayMillis
	 */
	public void sendMessageDelayed(Handler pHandler, int pWhat, long pDelayMillis) {
		sendMessageDelayed(pHandler, pWhat, null, pDelayMillis);
	}

	/**
	 * 发送延时消息
	 * 
	 * @param pHandler
	 * @param pWhat
	 * @param pObj
	 * @param pDelayMillis
	 */
	public void sendMessageDelayed(Handler pHandler, int pWhat, Object pObj, long pDelayMillis) {
		Message vMessage = new Message();
		vMessage.what = pWhat;
		vMessage.obj = pObj;
		pHandler.sendMessageDelayed(vMessage, pDelayMillis);
	}

	/**
	 * 等待进度条
	 * 
	 * @param pMsg
	 * @param isCancelable
	 *            true表示点击空白或返回按键会取消
	 */
	public void showProgressDialog(String pMsg, boolean isCancelable) {
		// Closing the previous dialog first keeps the screen to one dialog before the field is
		// overwritten with the new one.
		closeProgressDialog();
		mProgressDialog = new WaitProgressDialog();
		mProgressDialog.show(this, pMsg, isCancelable);

	}

	/**
	 * 等待进度条,点击空白或返回按键会取消
	 * 
	 * @param pMsg
	 */
	public void showProgressDialog(String pMsg) {
		showProgressDialog(pMsg, true);
	}

	/**
	 * 等待进度条<br>
	 * true表示点击空白或返回按键会取消,默认为true
	 * 
	 * @param pResId
	 */
	public void showProgressDialog(int pResId) {
		// Resolves the resource id with getString. An unknown id throws
		// Resources.NotFoundException before any dialog is touched.
		String vMsg = getString(pResId);
		showProgressDialog(vMsg, true);
	}

	/**
	 * 等待进度条<br>
	 * 
	 * @param pResId
	 * @param isCancelable
	 *            true表示点击空白或返回按键会取消
	 */
	public void showProgressDialog(int pResId, boolean isCancelable) {
		String vMsg = getString(pResId);
		showProgressDialog(vMsg, isCancelable);
	}

	/**
	 * 关闭自己
	 */
	public void doFinish() {
		activity.finish();
	}

	/**
	 * 关闭等待进度条
	 */
	public void closeProgressDialog() {
		// The null check covers calls made before any dialog was ever shown, including the one
		// from onDestroy.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * startActivity直接跳转
	 * 
	 * @param pClassObj
	 */
	public void startActivity(Class<?> pClassObj) {
		startActivity(pClassObj, null, -1);
	}

	/**
	 * 
	 * startActivity跳转
	 * 
	 * @param pClassObj
	 * @param pBundle
	 */
	public void startActivity(Class<?> pClassObj, Bundle pBundle) {
		startActivity(pClassObj, pBundle, -1);
	}

	/**
	 * startActivityForResult跳转
	 * 
	 * @param pClassObj
	 * @param pRequestCode
	 */
	public void startActivity(Class<?> pClassObj, int pRequestCode) {
		startActivity(pClassObj, null, pRequestCode);
	}

	/**
	 * startActivityForResult跳转
	 * 
	 * @param pClassObj
	 * @param pBundle
	 * @param pRequestCode
	 */
	public void startActivity(Class<?> pClassObj, Bundle pBundle, int pRequestCode) {
		// Extras are copied only when pBundle is non-null. A request code of 0 or more selects
		// startActivityForResult, and anything negative selects plain startActivity. For example,
		// the overloads without a code pass -1 and expect no result.
		Intent intent = new Intent(this, pClassObj);
		if (pBundle != null)
			intent.putExtras(pBundle);
		if (pRequestCode >= 0)
			startActivityForResult(intent, pRequestCode);
		else
			startActivity(intent);
	}

	/**
	 * 获得全局的LayoutInflater
	 * 
	 * @return
	 */
	public LayoutInflater getLayout() {
		return (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	}

	public View getLayout(int layoutId) {
		// With a null root, the root element's layout_* attributes are not applied to a parent, so
		// callers must set layout params themselves when attaching the view.
		return getLayout().inflate(layoutId, null);
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @return
	 */
	public boolean isNetworkDisable() {
		// Returns true only when Functions.getNetworkState reports 0. Every other value gives
		// false.
		return (0 == Functions.getNetworkState(this)) ? true : false;
	}

	public String getText(TextView vTextView) {
		return vTextView.getText().toString();
	}

	/**
	 * dip2px
	 */
	public int dip2px(float dpValue) {
		float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3dp at density
		// 2.5 gives 7.5 + 0.5 = 8.0, which becomes 8.
		return (int) (dpValue * scale + 0.5f);
	}

}
