package com.fennovel.smarthome.frame.utils;

/**
 * 多语言文件地址接口的返回, data 为文件下载地址
 */
public class LanguageFileBean {
    private String data;

    public String getData() {
        return data;
    }
}
