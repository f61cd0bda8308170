/*
 * Base for fragments hosted by MapDevicePointActivity that show a device's location track. On
 * attach it stores the activity and registers itself as the activity's IMapViewControlCallBack. It
 * joins the event bus when its view is created and leaves it in onDestroy, where it also dismisses
 * any location type popup. It has toast, Handler message and single wait-dialog helpers, plus a
 * popup for picking a location type. Tapping a popup entry dismisses it, then passes the entry's
 * text to onLocationTypeSelected and its left drawable to changeTextDrawable; those methods and
 * the track drawing, clearing and refresh methods are left to subclasses.
 */
package com.fennovel.smarthome.mapui.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.entity.TrackEntity;
import com.fennovel.smarthome.frame.views.WaitProgressDialog;
import com.fennovel.smarthome.mapui.MapDevicePointActivity;
import com.fennovel.smarthome.mapui.R;
import com.lanreto.frame.T;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 设备地址轨迹点伙伴Fragment基类类型控制类，实现轨迹点相关展示工作
 */
public abstract class MapTraceBaseFragment extends Fragment implements MapDevicePointActivity.IMapViewControlCallBack {

    /**
     * Set by a cast in onAttach, so a host other than MapDevicePointActivity throws
     * ClassCastException.
     */
    protected MapDevicePointActivity mDevicePointActivity;
    private WaitProgressDialog mProgressDialog;

    public void showToast(String msg, int duration) {
        ToastUtil.showToast(getActivity(), msg, duration);
    }

    public void showToast(int resId, int duration) {
        ToastUtil.showToast(getActivity(), resId, duration);
    }

    public void showToast(String msg) {
        showToast(msg, 1000);
    }

    public void showToast(int resId) {
        showToast(resId, 1000);
    }

    public void sendMessage(Handler handler, int what) {
        sendMessage(handler, what, null);
    }

    /**
     * data may be null; it travels in the message's obj field.
     */
    public void sendMessage(Handler handler, int what, Object data) {
        Message m = new Message();
        m.what = what;
        m.obj = data;
        handler.sendMessage(m);
    }

    public void sendMessageDelayed(Handler handler, int what, long delayMillis) {
        sendMessageDelayed(handler, what, null, delayMillis);
    }

    public void sendMessageDelayed(Handler handler, int what, Object data, long delayMillis) {
        Message m = new Message();
        m.what = what;
        m.obj = data;
        handler.sendMessageDelayed(m, delayMillis);
    }

    public void showProgressDialog(String pMsg, boolean isCancelable) {
        // Closing first keeps at most one tracked wait dialog, so repeated calls replace the
        // dialog instead of stacking.
        closeProgressDialog();
        mProgressDialog = new WaitProgressDialog();
        mProgressDialog.show(getActivity(), pMsg, isCancelable);

    }

    public void showProgressDialog(String pMsg) {
        showProgressDialog(pMsg, true);
    }

    public void showProgressDialog(int pResId) {
        // getString needs the fragment to be attached, otherwise it throws IllegalStateException.
        String vMsg = getString(pResId);
        showProgressDialog(vMsg, true);
    }

    public void showProgressDialog(int pResId, boolean isCancelable) {
        String vMsg = getString(pResId);
        showProgressDialog(vMsg, isCancelable);
    }

    public void closeProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mDevicePointActivity = (MapDevicePointActivity) context;
        // Hands this fragment to the activity as its IMapViewControlCallBack. hideMapView below is
        // declared by that interface.
        mDevicePointActivity.setIMapViewControlCallBack(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        T.evenbus().register(this);
    }

    @Subscribe
    public void rec(String msg) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        T.evenbus().unRegisterTagForObj(this);
        // Dismisses the most recently created popup, if one was ever shown, as the fragment is
        // destroyed.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private PopupWindow mPopupWindow;

    /**
     * 显示定位类型的选择卡片
     *
     * @param dropView
     */
    protected void showPickPopupWindow(View dropView) {

        View contentView = LayoutInflater.from(dropView.getContext()).inflate(R.layout.mapui_loaction_type_picker_window_layout, null);
        // Measuring with UNSPECIFIED specs fills in the content's measured width and height before
        // the popup exists, and the offsets below depend on them.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // All four entries share one listener, which tells them apart only by the text of the
        // tapped view.
        View gps = contentView.findViewById(R.id.location_gps);
        gps.setOnClickListener(mOnClickListener);
        View wifi = contentView.findViewById(R.id.location_wifi);
        wifi.setOnClickListener(mOnClickListener);
        View station = contentView.findViewById(R.id.location_station);
        station.setOnClickListener(mOnClickListener);
        View all = contentView.findViewById(R.id.location_type_all);
        all.setOnClickListener(mOnClickListener);

        mPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.frame_map_location_pick_windowStyle);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable, fully transparent here, is set together with outside-touchable so
        // that touches outside the popup can dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0));

        // 动态距离左侧
        int offSetX = dropView.getMeasuredWidth() - contentView.getMeasuredWidth();
        // Example: a 300px anchor and a 200px popup give offSetX 100, aligning the right edges.
        // The y offset of minus the popup height lifts the popup from below the anchor so its
        // bottom lines up with the anchor's bottom.
        mPopupWindow.showAsDropDown(dropView, offSetX, -contentView.getMeasuredHeight());

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mPopupWindow != null) mPopupWindow.dismiss();
            // Each entry must be a TextView for this cast. Index 0 of getCompoundDrawables is the
            // left drawable, which is null when none is set.
            TextView tvPick = (TextView) v;
            onLocationTypeSelected(tvPick.getText().toString());
            changeTextDrawable(tvPick.getCompoundDrawables()[0]);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 修改刷选条位置状态样式
     *
     * @param leftDrawable
     */
    protected abstract void changeTextDrawable(Drawable leftDrawable);

    /**
     * 选择哪种轨迹类型
     *
     * @param type
     */
    public abstract void onLocationTypeSelected(String type);

    /**
     * 清除地图数据
     */
    public abstract void cleanTraceData();

    /**
     * 隐藏地图
     */
    @Override
    public abstract void hideMapView();

    /**
     * 刷新底部展示栏
     */
    public abstract void refreshBottomData();

    /**
     * 清除底部展示栏的数据
     */
    public abstract void cleanBottomView();

    /**
     * 新的位置数据更新
     *
     * @param tracks
     * @param isRefresh 是否刷新地图
     */
    public abstract void onNewDatas(List<TrackEntity> tracks, boolean isRefresh);

    /**
     * 开始绘制当前类型的轨迹地图
     */
    public abstract void drawTracks();
}
