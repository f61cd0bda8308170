package com.fennovel.smarthome.frame.entity;

/**
 * 服务器回复：code 为 0 时成功，result 为数据
 */
public class PackageModel<T> {
    public int code;
    public String message;
    public T result;
    public String data;

    public T getResult() {
        return result;
    }

    public String getData() {
        return data;
    }
}
