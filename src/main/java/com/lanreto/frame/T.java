package com.lanreto.frame;

import android.app.Application;

import com.lanreto.frame.common.utils.LogUtil;
import com.lanreto.frame.evenbus.TEventBus;
import com.lanreto.frame.http.HttpManager;
import com.lanreto.frame.http.HttpManagerImpl;
import com.melsanor.tdownload.D;

/**
 * <p>
 * 框架入口：应用、网络请求管理与事件总线
 * </p>
 */
public class T {
    private static Application application;
    private static HttpManager httpManager;
    private static final TEventBus eventBus = new TEventBus();

    public static Application app() {
        return application;
    }

    public static HttpManager http() {
        return httpManager;
    }

    public static TEventBus evenbus() {
        return eventBus;
    }

    public static class Ext {
        public static void setDebug(boolean debug) {
            LogUtil.isDebug = debug;
        }

        /**
         * Installs the HTTP manager and binds the download manager, whose executor delivers the
         * HTTP replies.
         */
        public static void init(Application app) {
            application = app;
            HttpManagerImpl.install();
            D.init(app);
        }

        public static void setHttpManager(HttpManager manager) {
            httpManager = manager;
        }
    }
}
