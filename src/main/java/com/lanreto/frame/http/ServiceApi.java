package com.lanreto.frame.http;

import com.lanreto.frame.common.TBuildConfig;
import com.lanreto.frame.http.Enum.HttpMode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 接口类的基类。子类的每个接口方法在共享的 mBulider 上填入参数后调用 build()，
 * build() 直接调用 RequestSender，后者据调用栈找到接口方法（返回类型）与发起请求的 @Request 方法
 * </p>
 */
public class ServiceApi {
    protected Builder mBulider = new Builder();

    public ServiceApi() {
        // 接口方法名 -> 返回类型，供解析回复
        for (Method method : getClass().getDeclaredMethods()) {
            TBuildConfig.mTypes.put(method.getName(), method.getGenericReturnType());
        }
    }

    /**
     * 每次 build() 发送前执行
     */
    public interface AfterBuildInterceptor {
        void operating();
    }

    public static class Builder {
        private final Map<String, String> commonParameters = new LinkedHashMap<>();
        private final Map<String, String> commonHeards = new LinkedHashMap<>();
        private final List<AfterBuildInterceptor> interceptors = new ArrayList<>();
        private Map<String, String> parameters = new LinkedHashMap<>();
        private HttpMode requestMode = HttpMode.POST;
        private boolean ignoreCommonHeard;
        private boolean ignoreCommonParameter;
        private String dynamicUrlSpace = "";

        public Builder addParameter(String key, String value) {
            parameters.put(key, value);
            return this;
        }

        public Builder addCommonParameter(String key, String value) {
            commonParameters.put(key, value);
            return this;
        }

        public Builder addCommonHeard(String key, String value) {
            commonHeards.put(key, value);
            return this;
        }

        public Builder setRequestMode(HttpMode mode) {
            requestMode = mode;
            return this;
        }

        public Builder setIgnoreCommonHeard(boolean ignore) {
            ignoreCommonHeard = ignore;
            return this;
        }

        public Builder setIgnoreCommonParameter(boolean ignore) {
            ignoreCommonParameter = ignore;
            return this;
        }

        public Builder setDynamicUrlSpace(String urlSpace) {
            dynamicUrlSpace = urlSpace;
            return this;
        }

        public Builder addInterceptor(AfterBuildInterceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /**
         * What this request sends: the common parameters (unless ignored) overlaid by its own.
         */
        public Map<String, String> getParameters() {
            Map<String, String> all = new LinkedHashMap<>();
            if (!ignoreCommonParameter) {
                all.putAll(commonParameters);
            }
            all.putAll(parameters);
            return all;
        }

        /**
         * Sends the request. RequestSender must be called from this body itself: it counts the
         * frames above it (this method, then the Api method, then the @Request method).
         */
        public <R> R build() {
            for (AfterBuildInterceptor interceptor : interceptors) {
                interceptor.operating();
            }
            Map<String, String> params = getParameters();
            Map<String, String> headers = new LinkedHashMap<>();
            if (!ignoreCommonHeard) {
                headers.putAll(commonHeards);
            }
            String method = requestMode == HttpMode.GET ? "get" : "post";
            String url = dynamicUrlSpace == null ? "" : dynamicUrlSpace;
            // 共享的构建器：每次请求后复位，公共参数与请求头保留
            parameters = new LinkedHashMap<>();
            requestMode = HttpMode.POST;
            ignoreCommonHeard = false;
            ignoreCommonParameter = false;
            dynamicUrlSpace = "";
            RequestSender.getInstance().request(url, params.get("method"), method, headers, params);
            return null;
        }
    }
}
