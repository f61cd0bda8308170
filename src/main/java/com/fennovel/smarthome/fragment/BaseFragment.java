package com.fennovel.smarthome.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.lanreto.frame.T;

/**
 * 主界面各页签的基类：创建时登记到事件总线（@Response 与 @Subscribe 方法），销毁时注销
 */
public abstract class BaseFragment extends Fragment {

    protected LanguageUtil mLanguageUtil = LanguageUtil.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        T.evenbus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        T.evenbus().unRegisterTagForObj(this);
    }

    /**
     * 返回键交给当前页签，返回 true 表示已处理
     */
    public boolean onBackPress() {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
