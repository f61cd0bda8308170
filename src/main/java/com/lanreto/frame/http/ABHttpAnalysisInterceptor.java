package com.lanreto.frame.http;

/**
 * <p>
 * 回复解析前的拦截器，返回 false 时该回复既不分发也不缓存
 * </p>
 */
public abstract class ABHttpAnalysisInterceptor {
    public abstract boolean BeforAnalysis(String json);
}
