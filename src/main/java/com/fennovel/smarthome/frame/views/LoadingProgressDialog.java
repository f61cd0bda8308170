/*
 * Wraps a Dialog that shows a looping frame animation and an optional message. show inflates a
 * fresh layout on every call, starts the AnimationDrawable taken from the image's background,
 * closes any dialog still showing and opens a new styled one. dismiss closes the dialog and stops
 * the animation. isShow, setCancelable and setCanceledOnTouchOutside act on the current dialog, so
 * show or setPd must have run first.
 */
package com.fennovel.smarthome.frame.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.common.Functions;

public class LoadingProgressDialog {

    private Dialog mDailog;
    private AnimationDrawable animationDrawable;
    public Dialog getPd() {
        return mDailog;
    }

    /**
     * Replaces the held dialog without dismissing the previous one; later calls act only on the
     * new one.
     */
    public void setPd(ProgressDialog pd) {
        this.mDailog = pd;
    }

    /**
     * 显示提示框
     *
     * @param context    上下文
     * @param message    提示消息
     * @param isCancelable 是否可以取消
     */
    public void show(Activity context, CharSequence message, boolean isCancelable) {
        // If the activity is finishing, nothing is built and any earlier dialog and animation are
        // left as they were.
        if (context.isFinishing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.frame_views_laoding_progress_dialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.views_dialog_view);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.views_img);
        TextView tipTextView = (TextView) v.findViewById(R.id.views_tip);
        String msg = message != null ? message.toString() : null;
        // A null or empty message hides the tip view; the text is still set on it below.
        if (Functions.isEmpty(msg)){
            tipTextView.setVisibility(View.GONE);
        }else {
            tipTextView.setVisibility(View.VISIBLE);
        }
        spaceshipImage.setBackgroundResource(R.drawable.frame_media_ui_real_time_laoding);
        // The cast needs the background resource to be an animation drawable; any other type
        // throws ClassCastException.
        animationDrawable = (AnimationDrawable)spaceshipImage.getBackground();
        showLoadingAnim();
        tipTextView.setText(message);
        // Each show builds a new Dialog. A dialog still showing from an earlier call is
        // dismissed first, so only the newest remains and can be closed through this object.
        if (mDailog != null && mDailog.isShowing()) {
            mDailog.dismiss();
        }
        mDailog = new Dialog(context, R.style.frame_views_loading_dialog);// 创建自定义样式dialog
        // Only the inner LinearLayout is set as content, filling the dialog window.
        mDailog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        mDailog.setCancelable(isCancelable);// 是否可以按“返回键”消失
        mDailog.setCanceledOnTouchOutside(false);// 是否点击外部关闭加载框 默认false
        mDailog.show();
    }

    /**
     * 关闭dialog
     */
    public void dismiss() {
        if (mDailog != null) {
            mDailog.dismiss();
        }
        // The animation is stopped even when no dialog was ever created.
        closeLoadingAnim();
    }

    /**
     * 是否显示了
     *
     * @return
     */
    public boolean isShow() {
        // mDailog is null until show or setPd has run, so calling this earlier throws
        // NullPointerException.
        return mDailog.isShowing();
    }

    /**
     * 设置是否可点击
     * @param isCancelable
     */
    public void setCancelable(boolean isCancelable) {
        mDailog.setCancelable(isCancelable);// 是否可以按“返回键”消失
    }

    /**
     * 设置是否外部点击
     * @param isCancelable
     */
    public void setCanceledOnTouchOutside(boolean isCancelable) {
        mDailog.setCanceledOnTouchOutside(isCancelable);// 是否点击外部关闭加载框 默认false
    }


    /**
     * The isRunning checks keep a running animation from restarting and skip stopping one that is
     * already stopped.
     */
    private void showLoadingAnim(){
        if (animationDrawable!=null && !animationDrawable.isRunning()){
            animationDrawable.start();
        }
    }

    private void closeLoadingAnim(){
        if (animationDrawable!=null && animationDrawable.isRunning()){
            animationDrawable.stop();
        }
    }
}
