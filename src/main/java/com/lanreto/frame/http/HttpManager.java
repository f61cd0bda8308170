package com.lanreto.frame.http;

import com.melsanor.tdownload.TDownloadManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.Executor;

/**
 * <p>
 * 网络请求管理接口
 * </p>
 */
public interface HttpManager {
    Executor getExecutor();

    String getApiHost();

    boolean getSecondHostStatus();

    boolean switchSecondHost(boolean secondHost);

    TDownloadManager downloadManager();

    ConstructBuilder constructBuilder();

    OkHttpUtils requestBuilder();
}
