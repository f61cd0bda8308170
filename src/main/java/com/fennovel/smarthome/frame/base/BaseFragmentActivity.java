/*
 * Base class for FragmentActivity screens, offering the same toast, Handler message, progress
 * dialog, launch, inflation and dp-conversion helpers as BaseActivity. onCreate registers the
 * instance on T.evenbus() and with Global, and onDestroy unregisters it from the bus, so each
 * subscription lasts one activity lifetime. Lifecycle callbacks only log through classLog; no
 * analytics page calls are made here. mProgressDialog is the one piece of state shared by the
 * dialog helpers.
 */
package com.fennovel.smarthome.frame.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.views.WaitProgressDialog;
import com.lanreto.frame.T;
import com.lanreto.frame.common.utils.LogUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * activity 基类
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Assigned in onCreate and read by doFinish, so it is null until onCreate runs.
	 */
	protected Activity activity;
	/**
	 * Protected here, unlike the public field in BaseActivity. showProgressDialog replaces it, and
	 * closeProgressDialog dismisses it without clearing it.
	 */
	protected WaitProgressDialog mProgressDialog = null;

	@Override
	protected void onResume() {
		super.onResume();
		classLog("onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		classLog("onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the register call in onCreate, so the bus stops delivering to this instance once
		// it is destroyed.
		T.evenbus().unRegisterTagForObj(this);
		classLog("onDestroy");
	}

	/**
	 * Receives String events posted on the bus after registration in onCreate. The body ignores
	 * them.
	 */
	@Subscribe
	public  void rec(String s){ 
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens right after super.onCreate, so every subclass is on the bus before
		// its own onCreate code continues.
		T.evenbus().register(this);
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
		// The short overloads pass a fixed duration of 1000 to ToastUtil.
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
		// Uses the concrete subclass's simple name as the log tag.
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
		// A new Message per call. The shorter overload leaves obj null.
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
	public void sendMessageDelayed(Handler pHandler, int pWhat,
			long pDelayMillis) {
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
	public void sendMessageDelayed(Handler pHandler, int pWhat, Object pObj,
			long pDelayMillis) {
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
		// Dismisses any earlier dialog before the field is replaced, so at most one is shown.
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
		// getString throws Resources.NotFoundException for an unknown id, before any dialog
		// changes.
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
		// Relies on `activity` having been set in onCreate.
		activity.finish();
	}

	/**
	 * 关闭等待进度条
	 */
	public void closeProgressDialog() {
		// Safe to call before any dialog exists, because a null field skips dismiss.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * startActivity
	 * 
	 * @param pClassObj
	 */
	public void startActivity(Class<?> pClassObj) {
		startActivity(pClassObj, null, -1);
	}

	/**
	 * startActivity
	 * 
	 * @param pClassObj
	 * @param pBundle
	 */
	public void startActivity(Class<?> pClassObj, Bundle pBundle) {
		startActivity(pClassObj, pBundle, -1);
	}

	public void startActivity(Class<?> pClassObj, int pRequestCode) {
		startActivity(pClassObj, null, pRequestCode);
	}

	/**
	 * startActivityForResult
	 * 
	 * @param pClassObj
	 * @param pBundle
	 * @param pRequestCode
	 */
	public void startActivity(Class<?> pClassObj, Bundle pBundle,
			int pRequestCode) {
		// A non-null bundle becomes the intent's extras. A code of 0 or more launches for a
		// result, and a negative code (the -1 used by the shorter overloads) launches without one.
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
		// Inflates with a null root, so the layout's root layout_* attributes are not applied
		// against a parent.
		return getLayout().inflate(layoutId, null);
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @return
	 */
	public boolean isNetworkDisable() {
		// True only when Functions.getNetworkState returns 0.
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
		// Rounds to the nearest pixel. For example, 3dp at density 2.5 gives 7.5 + 0.5, which
		// truncates to 8.
		return (int) (dpValue * scale + 0.5f);
	}
}
