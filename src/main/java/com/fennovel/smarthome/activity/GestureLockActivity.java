/*
 * Unlocks the app with the user's stored gesture pattern and decides where to go next. onCreate
 * reads the user ID, the saved failure count and three intent flags, then setUpViews builds a
 * GestureContentView that is given the stored pattern and reports each attempt through a callback.
 * A correct pattern resets the stored failure count and opens the lock settings, the pattern setup
 * screen or the main screen, depending on the flags. A wrong one raises the count; on the fifth
 * failure the pattern and token are cleared and, one second later, the account is logged out and
 * the login screen opens. The forget and other-account links leave this screen for recovery or
 * login.
 */
package com.fennovel.smarthome.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.GlideCircleTransform;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.frame.views.gesturelock.GestureContentView;
import com.fennovel.smarthome.frame.views.gesturelock.GestureDrawline;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

public class GestureLockActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mTextTip;

	// 手势密码
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	// 忘记手势密码
	private TextView mTextForget;
	// 切换账号
	private TextView mTextOther;

	private String mUserID;
	private SharedPre mShare;
	/**
	 * Set when the caller wants the lock settings after unlocking; checkedSuccess tests it before
	 * mIsChange, so if both flags are true the settings screen wins.
	 */
	private boolean mIsChange0=false;
	/**
	 * Set by LockSettingActivity when an existing pattern is being changed; a correct pattern then
	 * leads on to SetGestureLockActivity.
	 */
	private boolean mIsChange=false;
	/**
	 * True when this screen guards entry to the app rather than a settings change: the tip is
	 * shown, the nav bar and its back buttons are hidden, and switching account is offered.
	 */
	private boolean mShowOther;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gesture_lock);

		mShare=SharedPre.getInstance(this);
		mUserID=mShare.getUserID();
		// Restores failures from earlier attempts, so the remaining-tries message carries on from
		// the stored value instead of from zero.
		count=mShare.getGestureFailCount(mUserID);
		mIsChange0=getIntent().getBooleanExtra("isChange0", false);
		mIsChange=getIntent().getBooleanExtra("isChange", false);
		mShowOther=getIntent().getBooleanExtra("showOther", false);
		NavigationView nav = (NavigationView) findViewById(R.id.nav_bar);
		ImageView img = (ImageView) findViewById(R.id.lock_user_icon);
		// Shows the account's avatar clipped to a circle, with the unlogged placeholder both while
		// loading and when loading fails.
		Glide.with(this).load(mShare.getHeadIconUrl(mShare.getAccount()))
				.fitCenter().transform(new GlideCircleTransform(this))
				.placeholder(R.drawable.frame_lock_unlogin)
				.error(R.drawable.frame_lock_unlogin).into(img);
		// Must run before both mShowOther blocks, because it assigns mTextTip and mTextOther,
		// which they use.
		setUpViews();
		if(mShowOther){
			mTextTip.setText("输入手势密码");
			mTextTip.setTextColor(Color.parseColor("#000000"));
			mTextTip.setVisibility(View.VISIBLE);
			nav.setVisibility(View.INVISIBLE);
		}
		setUpListeners();
		if(mShowOther){
			mTextOther.setVisibility(View.VISIBLE);
			nav.hideLeftButton();
			nav.hideLeftBackHomeBut();
		}else{
			mTextOther.setVisibility(View.GONE);
			nav.showLeftButton();
			nav.showLeftBackHomeBut();
		}
	}

	private void setUpViews() {
		mTextTip = (TextView) findViewById(R.id.lock_tips);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		mTextForget = (TextView) findViewById(R.id.text_forget_gesture);
		mTextOther = (TextView) findViewById(R.id.text_other_account);

		// 初始化一个显示各个点的viewGroup
		String codeString = mShare.getGesturePwd(mUserID);
		// The stored pattern goes into the view, which compares each drawn pattern itself and
		// calls checkedSuccess or checkedFail; the user's isShowGesture setting is passed along
		// with it.
		mGestureContentView = new GestureContentView(this, true,
			mShare.isShowGesture(mShare.getUserID()), codeString, new GestureDrawline.GestureCallBack() {
			
			@Override
			public void onGestureCodeInput(String inputCode) {
				
			}
			
			@Override
			public void checkedSuccess() {
				mGestureContentView.clearDrawlineState(0L);
				// Resetting to zero here means the next time the lock appears the user again has
				// five tries.
				mShare.saveGestureFailCount(mUserID, 0);
				// Flags are checked in a fixed order: mIsChange0, then mIsChange, and with neither
				// set the main screen opens.
				if(mIsChange0){
					startActivity(LockSettingActivity.class);
				}else if(mIsChange){
					startActivity(SetGestureLockActivity.class);
				}else {
					startActivity(MainActivity.class);
				}
				finish();
			}
			
			@Override
			public void checkedFail() {
				mGestureContentView.clearDrawlineState(1300L);
				// Example: with a stored count of 3, this failure makes it 4, saves 4 and the tip
				// reports 1 try left; the next failure reaches 5 and triggers the lockout below.
				count++;
				mShare.saveGestureFailCount(mUserID, count);
				mTextTip.setTextColor(Color.parseColor("#fa764f"));
				mTextTip.setText("手势密码错误，还可以输入"+(5-count)+"次");
				mTextTip.setVisibility(View.VISIBLE);
				if(count>=5){
					showToast("错误次数已达5次，请重新登录！");
					// The pattern and token are wiped at once, before the delayed logout runs.
					mShare.saveGesturePwd(mUserID,"");
					mShare.saveToken("");
					// After 1000 ms the logout request is sent, the token is cleared again,
					// Global.exit runs and the login screen replaces this one.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							accountLogout();
							SharedPre.getInstance(GestureLockActivity.this).saveToken("");
							Global.exit();
							startActivity(LoginActivity.class);
							finish();
						}
					},1000);

				}
			}
		});
		
		// 设置手势解锁显示到哪个布局里面
		mGestureContentView.setParentView(mGestureContainer);
	}

	/**
	 * Failures so far for this user's pattern, kept in SharedPre so that recreating or reopening
	 * the lock does not reset them; a correct pattern or a new pattern starts again at zero.
	 */
	private int count=0;

	/**
	 * Tagged as the logOut request; its paired response handler logOutRes takes no action on the
	 * result.
	 */
	@Request(tag = "logOut")
    private void accountLogout() {
        Api.getInstance().accountLogout(Global.mDeviceIMEI);
    }

    @Response(tag = "logOut")
    private void logOutRes(EventBusModel<PackageModel<String>> busModel) {
    }

    /**
     * Bound to the main thread when the activity is created; used only to delay the lockout steps
     * in checkedFail.
     */
    private Handler mHandler=new Handler();
    private void setUpListeners() {
		mTextForget.setOnClickListener(this);
		mTextOther.setOnClickListener(this);
	}

	/**
	 * Masks the middle digits of an 11-digit mobile number.
	 */
	private String getProtectedMobile(String mobile) {
		// For 13800001234 this yields 138****1234; empty or shorter input gives an empty string,
		// and any digits past the eleventh are dropped.
		if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {

			StringBuilder sb = new StringBuilder();
			sb.append(mobile.subSequence(0, 3));
			sb.append("****");
			sb.append(mobile.subSequence(7, 11));
			return sb.toString();
		}
		return "";
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		// Both links finish this screen, so pressing back from the next screen does not return to
		// the lock.
		case R.id.text_forget_gesture:

			startActivity(ForgetActivity.class);
			finish();
			break;
		case R.id.text_other_account:

			startActivity(LoginActivity.class);
			finish();
			break;
		default:
			break;
		}
	}

}
