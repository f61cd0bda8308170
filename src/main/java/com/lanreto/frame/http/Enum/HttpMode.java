package com.lanreto.frame.http.Enum;

/**
 * 请求方式
 */
public enum HttpMode {
    GET, POST
}
