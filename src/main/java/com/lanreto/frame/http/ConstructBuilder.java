package com.lanreto.frame.http;

import java.lang.reflect.Type;

/**
 * <p>
 * 网络框架的初始化构建器
 * </p>
 */
public interface ConstructBuilder {
    ConstructBuilder client(IOkhttpClient iOkhttpClient);

    ConstructBuilder addBaseUrl(String baseUrl);

    ConstructBuilder addSecondBaseUrl(String secondBaseUrl);

    ConstructBuilder addBaseUrlSpace(String baseUrlSpace);

    ConstructBuilder addSecondBaseUrlSpace(String secondBaseUrlSpace);

    ConstructBuilder addDynamicBaseUrlSpace(String dynamicBaseUrlSpace);

    ConstructBuilder addSecondDynamicBaseUrlSpace(String secondDynamicBaseUrlSpace);

    ConstructBuilder setDefultJsonType(Type clazz);

    ConstructBuilder addHttpAnalysisInterceptor(ABHttpAnalysisInterceptor httpAnalysisInterceptor);

    void build();
}
