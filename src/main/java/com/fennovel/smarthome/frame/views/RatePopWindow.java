/*
 * Shows a full-screen rating popup with a hint and three choices. The good-review and complaint
 * choices both try to open the app store page for this app's package; the skip choice reports
 * state 2 to the registered listener. Each choice ends in dismiss, which records the current time
 * through SharedPre and then closes the popup. The Context must be an Activity, since showing the
 * window and starting the store both cast it.
 */
package com.fennovel.smarthome.frame.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.utils.LanguageUtil;

public class RatePopWindow {
    protected LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
    private Context mContext;
    private PopupWindow mPopupWindow;
    private View       mView;
    /**
     * Set true on the first show and never reset, so each later showWindow dismisses before
     * showing again.
     */
    private boolean      isShowing = false;
    private RateWindowClickListener mRateWindowClickListener;
    public RatePopWindow(Context pContext) {
        this.mContext = pContext;
        initPopWindow();
    }

    public void initPopWindow() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.frame_layout_rate_window, null);
        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView rateHint = (TextView) mView.findViewById(R.id.tv_hint);
        TextView rateGood = (TextView) mView.findViewById(R.id.tv_good);
        TextView rateSkip = (TextView) mView.findViewById(R.id.tv_skip);
        TextView rateGossiping = (TextView) mView.findViewById(R.id.tv_gossiping);
        rateHint.setText("用的怎么样？给点鼓励呗！");
        rateGood.setText("赏个好评");
        rateSkip.setText("残忍拒绝");
        rateGossiping.setText("我要吐槽");
        rateGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 好评
                selectSystemMarket();
                dismiss();
            }
        });
        rateGossiping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSystemMarket();
                dismiss();
            }
        });
        rateSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set through setRateWindowClickListener before skip is
                // pressed.
                mRateWindowClickListener.onSelectedRate(2);
                dismiss();
            }
        });
    }

    public void showWindow() {
        if (isShowing) {
            // PopupWindow ignores showAtLocation while it is already showing, so without this
            // dismiss a repeated call would not reshow the window.
            mPopupWindow.dismiss();
        }
        mPopupWindow.setOutsideTouchable(true);
        // The anchor is used only for its window token: the activity's own window.
        mPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER,0,0);
        isShowing = true;
    }
    public void setRateWindowClickListener(RateWindowClickListener pListener) {
        this.mRateWindowClickListener = pListener;
    }
    private void selectSystemMarket()
    {
        try
        {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));
            ((Activity)mContext).startActivity(i);
        }
        catch (Exception e)
        {
            // When no app handles the store intent, only a toast is shown; the click handlers
            // still run dismiss afterwards, so the rate time is saved either way.
            ToastUtil.showToast(mContext, "您的手机上没有安装Android应用市场!");
            e.printStackTrace();
        }
    }

    private void dismiss() {
        // Saving the time before closing means every choice, including skip and a failed store
        // launch, is recorded.
        long curTime = System.currentTimeMillis();
        SharedPre.getInstance(mContext).saveAppRateTime(curTime);
        if(mPopupWindow!=null) {
            mPopupWindow.dismiss();
        }
    }
    public interface RateWindowClickListener {
        void onSelectedRate(int pRateState);
    }
}
