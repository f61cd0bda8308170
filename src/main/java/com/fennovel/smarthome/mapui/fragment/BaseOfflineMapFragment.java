/*
 * Base for fragments hosted by OfflineMapActivity. Once attached, it keeps the host in
 * mMapActivity and offers helpers for toasts, Handler messages and a single wait dialog. It
 * registers itself on the bus from T.evenbus() when its view is created and unregisters in
 * onDestroy. onResume and onPause report page start and page end to MobclickAgent under the
 * concrete subclass's simple class name.
 */
package com.fennovel.smarthome.mapui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.views.WaitProgressDialog;
import com.fennovel.smarthome.mapui.OfflineMapActivity;
import com.lanreto.frame.T;
import com.lanreto.frame.common.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;

/**
 * 离线地图加载相关界面的基类,为了方便获取离线地图管理类
 */
public abstract class BaseOfflineMapFragment extends Fragment {

    /**
     * Set in onAttach by casting the host Context, so hosting a subclass in any other activity
     * throws ClassCastException. It is null before attach.
     */
    protected OfflineMapActivity mMapActivity;
    private WaitProgressDialog mProgressDialog;

    public void showToast(String msg, int duration) {
        ToastUtil.showToast(getActivity(), msg, duration);
    }

    public void showToast(int resId, int duration) {
        ToastUtil.showToast(getActivity(), resId, duration);
    }

    /**
     * The one-argument toast overloads pass a duration of 1000 straight through to ToastUtil.
     */
    public void showToast(String msg) {
        showToast(msg, 1000);
    }

    public void showToast(int resId) {
        showToast(resId, 1000);
    }

    public void sendMessage(Handler handler, int what) {
        sendMessage(handler, what, null);
    }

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
        // Closing first keeps at most one tracked dialog on screen, so repeated calls replace the
        // dialog instead of stacking new ones.
        closeProgressDialog();
        mProgressDialog = new WaitProgressDialog();
        mProgressDialog.show(getActivity(), pMsg, isCancelable);

    }

    public void showProgressDialog(String pMsg) {
        showProgressDialog(pMsg, true);
    }

    /**
     * The resource-id overloads resolve the text with Fragment.getString, which throws
     * IllegalStateException if the fragment is not attached.
     */
    public void showProgressDialog(int pResId) {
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
        mMapActivity = (OfflineMapActivity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment with the bus from T.evenbus(). The matching unregistration
        // happens in onDestroy.
        T.evenbus().register(this);
    }

    @Subscribe
    public void rec(String msg) {
    }

    /**
     * 添加Fragment调用的onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        // The page name comes from the runtime class, so each concrete subclass is tracked
        // separately. onPause ends the same name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    /**
     * 添加Fragment调用的Pause
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e("-------------------onResume------------------");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        T.evenbus().unRegisterTagForObj(this);
    }
}
