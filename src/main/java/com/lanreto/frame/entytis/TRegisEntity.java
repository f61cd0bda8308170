package com.lanreto.frame.entytis;

import java.lang.reflect.Method;

/**
 * 注册的接收方法及其所属对象
 */
public class TRegisEntity {
    private final Object mHandler;
    private final Method method;

    public TRegisEntity(Object handler, Method method) {
        this.mHandler = handler;
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }

    public Object getmHandler() {
        return mHandler;
    }
}
