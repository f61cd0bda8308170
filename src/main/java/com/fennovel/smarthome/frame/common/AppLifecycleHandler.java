package com.fennovel.smarthome.frame.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lanreto.frame.T;

/**
 * 前后台切换监听: 第一个界面可见时发 "app_in_foreground", 最后一个界面不可见时发 "app_in_background"
 */
public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private int mStarted;

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStarted++ == 0) {
            T.evenbus().post("app_in_foreground", activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--mStarted == 0) {
            T.evenbus().post("app_in_background", activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
