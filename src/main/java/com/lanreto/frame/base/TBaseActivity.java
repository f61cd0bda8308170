package com.lanreto.frame.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanreto.frame.T;

/**
 * <p>
 * 界面基类：创建时登记到事件总线（@Response 与 @Subscribe 方法），销毁时注销
 * </p>
 */
public abstract class TBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        T.evenbus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        T.evenbus().unRegisterTagForObj(this);
    }
}
