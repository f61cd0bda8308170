/*
 * Shows a loading dialog with a spinning image and optional tip text, and closes it on request.
 * Each show call inflates a fresh layout and builds a new Dialog, replacing the stored one.
 * dismiss, isShow, setCancelable and setCanceledOnTouchOutside all act on the most recently built
 * dialog.
 */
package com.fennovel.smarthome.frame.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.common.Functions;

public class WaitProgressDialog {

	/**
	 * Replaced on every show; getDailog and getPd both return it.
	 */
	private Dialog mDailog;

	public Dialog getDailog() {
		return mDailog;
	}

	public Dialog getPd() {
		return mDailog;
	}

	public void setPd(ProgressDialog pd) {
		this.mDailog = pd;
	}

	/**
	 * 弹出加载对话框
	 */
	public void show(Activity context, CharSequence message, boolean isCancelable) {
		// Skips showing when the activity is finishing, since a dialog attached to a finishing
		// activity's window can fail to display.
		if (context.isFinishing()) {
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.frame_views_progress_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.views_dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.views_img);
		TextView tipTextView = (TextView) v.findViewById(R.id.views_tip);

		// The message is cast to String for Functions.isEmpty, and the tip view is hidden when
		// that check reports it empty.
		if (Functions.isEmpty((String) message)){
			tipTextView.setVisibility(View.GONE);
		}else{
			tipTextView.setVisibility(View.VISIBLE);
		}

		// 加载动画
		Animation vAnimation = AnimationUtils.loadAnimation(context, R.anim.frame_view_wait_progress_dialog);
		// 使用ImageView显示动画
		// 添加匀速转动动画
		LinearInterpolator lin = new LinearInterpolator();
		// The linear interpolator keeps the rotation speed constant instead of easing in and out.
		vAnimation.setInterpolator(lin);

		spaceshipImage.startAnimation(vAnimation);
		tipTextView.setText(message);

		// 创建自定义样式dialog
		mDailog = new Dialog(context,R.style.frame_views_loading_dialog);

		// Uses the inner LinearLayout as the content, stretched to fill the dialog.
		mDailog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mDailog.setCancelable(isCancelable);
		// A touch outside never closes the dialog, so the back key closes it only when
		// isCancelable is true.
		mDailog.setCanceledOnTouchOutside(false);
		mDailog.show();
	}

	/**
	 * 关闭加载对话框
	 */
	public void dismiss() {
		// Does nothing before the first show.
		if (mDailog!=null){
			mDailog.dismiss();
		}
	}

	/**
	 * 加载对话框是否在显示状态
	 */
	public boolean isShow() {
		// Like setCancelable and setCanceledOnTouchOutside, this needs show to have run at least
		// once, because it reads mDailog without a null check.
		return mDailog.isShowing();
	}

	/**
	 * 设置是否可取消
	 */
	public void setCancelable(boolean isCancelable) {
		mDailog.setCancelable(isCancelable);
	}

	/**
	 * 设置在屏幕外点击
	 */
	public void setCanceledOnTouchOutside(boolean isCancelable){
		mDailog.setCanceledOnTouchOutside(isCancelable);
	}
}
