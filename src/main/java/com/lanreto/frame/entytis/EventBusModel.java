package com.lanreto.frame.entytis;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * <p>
 * 网络回复与总线消息的载体。status 1 表示收到回复，0 表示请求失败（json 为异常信息）
 * </p>
 */
public class EventBusModel<T> {
    public int status;
    public String json;
    public Type cls;
    public String msg;
    public String tag;
    public Object event;
    public T data;

    public EventBusModel() {
    }

    public EventBusModel(String msg) {
        this.msg = msg;
    }

    /**
     * Parses json into cls on first use; null when there is nothing to parse or it does not parse.
     */
    public T getModel() {
        if (data == null && json != null && cls != null) {
            try {
                data = new Gson().fromJson(json, cls);
            } catch (Exception e) {
                return null;
            }
        }
        return data;
    }
}
