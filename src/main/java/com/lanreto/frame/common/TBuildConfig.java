package com.lanreto.frame.common;

import com.lanreto.frame.entytis.TRegisEntity;
import com.lanreto.frame.http.ABHttpAnalysisInterceptor;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 框架的全局配置：接收方法、返回类型、响应拦截器与地址
 * </p>
 */
public class TBuildConfig {
    /** "声明类名.tag" -> @Response 方法及其对象 */
    public static Map<String, TRegisEntity> mMethods = new ConcurrentHashMap<>();
    /** Api 方法名 -> 其返回类型 */
    public static Map<String, Type> mTypes = new ConcurrentHashMap<>();
    public static ABHttpAnalysisInterceptor analysisInterceptor;
    public static final Message message = new Message();

    public static class Message {
        public String getSuccessFlag(String flag) {
            return "[" + flag + "] 请求成功";
        }

        public String getFailureFlag(String flag) {
            return "[" + flag + "] 请求失败";
        }
    }

    public static class Config {
        public static String BASE_URL;
        public static String BASE_URL_SPACE = "";
        public static String BASE_URL_DYNAMIC_SPACE = "";
        public static String SECOND_BASE_URL;
        public static String SECOND_BASE_URL_SPACE = "";
        public static String SECOND_BASE_URL_DYNAMIC_SPACE = "";
        public static String TEMP_BASE_URL = "";
        public static String TEMP_BASE_URL_SPACE = "";
        public static String TEMP_BASE_URL_DYNAMIC_SPACE = "";
        public static Type DEDULT_JSONTYPE;
    }
}
