/*
 * Holds the process-wide HTTP setup. install() creates one shared instance and registers it with
 * T.Ext. The nested builder collects base URLs, path segments, a default JSON type and an
 * OkHttpClient, and build() copies them into the static fields of TBuildConfig.Config before
 * initialising OkHttpUtils with the client. getApiHost and switchSecondHost work on those same
 * static fields: switchSecondHost swaps the primary and second URL triples in place, parking one
 * in the TEMP fields. Because build() calls initOkHttp on the static instance, install() has to
 * run before build().
 */
package com.lanreto.frame.http;

import com.google.gson.reflect.TypeToken;
import com.melsanor.tdownload.D;
import com.melsanor.tdownload.TDownloadManager;
import com.lanreto.frame.T;
import com.lanreto.frame.common.TBuildConfig;
import com.lanreto.frame.common.TBuildConfig.Config;
import com.lanreto.frame.common.utils.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * <p>
 * 网络请求管理接口的实现
 * </p>
 */
public class HttpManagerImpl implements HttpManager {
    /**
     * Set once under the lock and read without it; volatile makes the constructed object visible
     * to threads that skip the synchronized block.
     */
    private static volatile HttpManagerImpl instance;
    private static final Object lock = new Object();
    private ConstructBuilder constructBuilderInstance;
    private OkHttpClient okHttpClient;
    private OkHttpUtils okHttpUtils;

    private boolean usingSecondHost = false;

    /**
     * Double-checked locking: the outer check avoids taking the lock after the first call, and the
     * inner one stops two racing threads from both constructing. The instance is registered with
     * T.Ext again on every call, so repeated calls register the same object.
     */
    public static void install() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HttpManagerImpl();
                }
            }
        }
        T.Ext.setHttpManager(instance);
    }

    // 使用给定的 OkHttpClient 初始化 OkHttpUtils
    private void initOkHttp(OkHttpClient okHttpClient) {
        // The client is kept alongside the OkHttpUtils that initClient returns; requestBuilder()
        // hands out the latter, and RequestSender reaches the client through it.
        this.okHttpClient = okHttpClient;
        okHttpUtils = OkHttpUtils.initClient(this.okHttpClient);
    }

    @Override
    public Executor getExecutor() {
        // Returns null, so callers get no executor from this manager.
        return null;
    }

    @Override
    public String getApiHost() {
        StringBuilder builder = new StringBuilder();
        if (Config.BASE_URL.equals("")) {
            return "";
        } else {
            builder.append(Config.BASE_URL);
            if (!Config.BASE_URL_SPACE.equals("")) {
                builder.append(Config.BASE_URL_SPACE);
            }
            if (!Config.BASE_URL_DYNAMIC_SPACE.equals("")) {
                builder.append(Config.BASE_URL_DYNAMIC_SPACE);
            }
            return builder.toString();
        }
    }

    @Override
    public boolean getSecondHostStatus() {
        return usingSecondHost;
    }

    @Override
    public boolean switchSecondHost(boolean secondHost) {
        // Asking for the state already in effect changes nothing; every path that does not throw
        // returns true.
        if (secondHost != usingSecondHost) {
            if (secondHost) {
                // Switching to the second host needs a non-empty SECOND_BASE_URL; build() stores
                // "" there when no second URL was given on the first build.
                if (Config.SECOND_BASE_URL.equals("")) {
                    throw new NullPointerException("The second BaseUrl can not be empty !");
                } else {
                    // 交换BaseUrl 参数
                    Config.TEMP_BASE_URL = Config.BASE_URL;
                    // The current triple is parked in the TEMP fields so that switching back can
                    // restore it.
                    Config.TEMP_BASE_URL_SPACE = Config.BASE_URL_SPACE;
                    Config.TEMP_BASE_URL_DYNAMIC_SPACE = Config.BASE_URL_DYNAMIC_SPACE;
                    Config.BASE_URL = Config.SECOND_BASE_URL;
                    Config.BASE_URL_SPACE = Config.SECOND_BASE_URL_SPACE;
                    Config.BASE_URL_DYNAMIC_SPACE = Config.SECOND_BASE_URL_DYNAMIC_SPACE;
                    usingSecondHost = true;
                }
            } else {
                // 交换BaseUrl 参数
                Config.SECOND_BASE_URL = Config.BASE_URL;
                // The active triple, which belongs to the second host, is first written back to
                // the SECOND fields so it survives; then the parked primary triple is restored
                // from TEMP.
                Config.SECOND_BASE_URL_SPACE = Config.BASE_URL_SPACE;
                Config.SECOND_BASE_URL_DYNAMIC_SPACE = Config.BASE_URL_DYNAMIC_SPACE;
                Config.BASE_URL = Config.TEMP_BASE_URL;
                Config.BASE_URL_SPACE = Config.TEMP_BASE_URL_SPACE;
                Config.BASE_URL_DYNAMIC_SPACE = Config.TEMP_BASE_URL_DYNAMIC_SPACE;
                // TEMP is cleared after the restore, so it holds data only while the second host
                // is active.
                Config.TEMP_BASE_URL = "";
                Config.TEMP_BASE_URL_SPACE = "";
                Config.TEMP_BASE_URL_DYNAMIC_SPACE = "";
                usingSecondHost = false;
            }
        }
        return true;
    }

    @Override
    public TDownloadManager downloadManager() {
        return D.downloadManager();
    }

    @Override
    public ConstructBuilder constructBuilder() {
        // Created lazily and then reused, so values set through earlier builder calls stay on the
        // same object for later ones.
        if (constructBuilderInstance == null) {
            constructBuilderInstance = new ConstructBuilderImpl();
        }
        return constructBuilderInstance;
    }

    @Override
    public OkHttpUtils requestBuilder() {
        return okHttpUtils;
    }

    /**
     * Collects settings in its own fields; apart from addHttpAnalysisInterceptor, nothing reaches
     * the global config until build().
     */
    public static final class ConstructBuilderImpl implements ConstructBuilder {
        private String baseUrl;
        private String baseUrlSpace;
        private String dynamicBaseUrlSpace;

        private String secondBaseUrl;
        private String secondBaseUrlSpace;
        private String secondDynamicBaseUrlSpace;

        private OkHttpClient okHttpClient;
        private Type defaultJsonType;

        /**
         * Private, so instances come only from constructBuilder().
         */
        private ConstructBuilderImpl() {

        }

        @Override
        public ConstructBuilder client(IOkhttpClient iOkhttpClient) {
            return setClient(iOkhttpClient);
        }

        public ConstructBuilderImpl setClient(IOkhttpClient iOkhttpClient) {
            // Only the OkHttpClient is taken from the wrapper; a null argument throws here.
            this.okHttpClient = iOkhttpClient.getOkHttpClient();
            return this;
        }

        @Override
        public ConstructBuilder addBaseUrl(String baseUrl) {
            return setBaseUrl(baseUrl);
        }

        public ConstructBuilderImpl setBaseUrl(String baseUrl) {
            // Null or empty input is rejected before parsing. HttpUrl.parse returns null for text
            // it cannot read as an http or https URL, and that case is reported as
            // IllegalArgumentException.
            if (baseUrl == null || baseUrl.equals("")) {
                throw new NullPointerException("The BaseUrl cannot be empty.");
            }
            HttpUrl httpUrl = HttpUrl.parse(baseUrl);
            if (httpUrl == null) {
                throw new IllegalArgumentException("Illegal URL: " + baseUrl);
            }
            if (baseUrl.endsWith("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }
            if (!baseUrl.startsWith("http://") && !baseUrl.startsWith("https://")) {
                baseUrl = "http://" + baseUrl;
            }
            this.baseUrl = baseUrl;
            return this;
        }

        @Override
        public ConstructBuilder addSecondBaseUrl(String secondBaseUrl) {
            // Same validation and normalisation as setBaseUrl, applied to the second host.
            if (secondBaseUrl == null || secondBaseUrl.equals("")) {
                throw new NullPointerException("The BaseUrl cannot be empty.");
            }
            HttpUrl httpUrl = HttpUrl.parse(secondBaseUrl);
            if (httpUrl == null) {
                throw new IllegalArgumentException("Illegal URL: " + secondBaseUrl);
            }
            if (secondBaseUrl.endsWith("/")) {
                secondBaseUrl = secondBaseUrl.substring(0, secondBaseUrl.length() - 1);
            }
            if (!secondBaseUrl.startsWith("http://") && !secondBaseUrl.startsWith("https://")) {
                secondBaseUrl = "http://" + secondBaseUrl;
            }
            this.secondBaseUrl = secondBaseUrl;
            return this;
        }

        @Override
        public ConstructBuilder addBaseUrlSpace(String baseUrlSpace) {
            return setBaseUrlSpace(baseUrlSpace);
        }

        public ConstructBuilderImpl setBaseUrlSpace(String baseUrlSpace) {
            // Normalises to a leading slash with no trailing slash, or to "" for null, empty or
            // "/". For example, "api/v1/" becomes "/api/v1" and "/api" stays as it is. Only one
            // trailing slash is removed, so "api//" gives "/api/".
            if (baseUrlSpace == null || baseUrlSpace.equals("") || baseUrlSpace.equals("/")) {
                baseUrlSpace = "";
            } else {
                if (baseUrlSpace.endsWith("/")) {
                    baseUrlSpace = baseUrlSpace.substring(0, baseUrlSpace.length() - 1);
                }
                if (!baseUrlSpace.startsWith("/")) {
                    baseUrlSpace = "/" + baseUrlSpace;
                }
            }
            this.baseUrlSpace = baseUrlSpace;
            return this;
        }

        @Override
        public ConstructBuilder addSecondBaseUrlSpace(String secondBaseUrlSpace) {
            // Same normalisation as setBaseUrlSpace, for the second host's fixed path.
            if (secondBaseUrlSpace == null || secondBaseUrlSpace.equals("") || secondBaseUrlSpace.equals("/")) {
                secondBaseUrlSpace = "";
            } else {
                if (secondBaseUrlSpace.endsWith("/")) {
                    secondBaseUrlSpace = secondBaseUrlSpace.substring(0, secondBaseUrlSpace.length() - 1);
                }
                if (!secondBaseUrlSpace.startsWith("/")) {
                    secondBaseUrlSpace = "/" + secondBaseUrlSpace;
                }
            }
            this.secondBaseUrlSpace = secondBaseUrlSpace;
            return this;
        }

        @Override
        public ConstructBuilder addDynamicBaseUrlSpace(String dynamicBaseUrlSpace) {
            return setDynamicBaseUrlSpace(dynamicBaseUrlSpace);
        }

        public ConstructBuilderImpl setDynamicBaseUrlSpace(String dynamicBaseUrlSpace) {
            // Same normalisation as the fixed path. The stored value becomes
            // BASE_URL_DYNAMIC_SPACE, which RequestSender.buildUrl appends when a request passes
            // an empty path.
            if (dynamicBaseUrlSpace == null || dynamicBaseUrlSpace.isEmpty() || dynamicBaseUrlSpace.equals("/")) {
                dynamicBaseUrlSpace = "";
            } else {
                if (dynamicBaseUrlSpace.endsWith("/")) {
                    dynamicBaseUrlSpace = dynamicBaseUrlSpace.substring(0, dynamicBaseUrlSpace.length() - 1);
                }
                if (!dynamicBaseUrlSpace.startsWith("/")) {
                    dynamicBaseUrlSpace = "/" + dynamicBaseUrlSpace;
                }
            }
            this.dynamicBaseUrlSpace = dynamicBaseUrlSpace;
            return this;
        }

        @Override
        public ConstructBuilder addSecondDynamicBaseUrlSpace(String secondBaseUrlSpace) {
            // Same normalisation, stored for the second host; switchSecondHost swaps it in.
            if (secondBaseUrlSpace == null || secondBaseUrlSpace.isEmpty() || secondBaseUrlSpace.equals("/")) {
                secondBaseUrlSpace = "";
            } else {
                if (secondBaseUrlSpace.endsWith("/")) {
                    secondBaseUrlSpace = secondBaseUrlSpace.substring(0, secondBaseUrlSpace.length() - 1);
                }
                if (!secondBaseUrlSpace.startsWith("/")) {
                    secondBaseUrlSpace = "/" + secondBaseUrlSpace;
                }
            }
            this.secondDynamicBaseUrlSpace = secondBaseUrlSpace;
            return this;
        }

        @Override
        public ConstructBuilder setDefultJsonType(Type clazz) {
            return setDefaultJsonType(clazz);
        }

        public ConstructBuilderImpl setDefaultJsonType(Type clazz) {
            // A null type is refused here; leaving the type unset instead lets build() choose a
            // default.
            if (clazz == null) {
                throw new NullPointerException("The DefultJsonType cannot be empty.");
            }
            defaultJsonType = clazz;
            return this;
        }

        @Override
        public ConstructBuilder addHttpAnalysisInterceptor(ABHttpAnalysisInterceptor httpAnalysisInterceptor) {
            if (httpAnalysisInterceptor != null) {
                // Written straight to the global config rather than at build(); a null argument
                // keeps whatever interceptor was set before.
                TBuildConfig.analysisInterceptor = httpAnalysisInterceptor;
            }
            return this;
        }

        @Override
        public void build() {
            // When neither the global config nor this builder has a type, String is used. The
            // builder's value is then written to the global field without a further check.
            if (Config.DEDULT_JSONTYPE == null && defaultJsonType == null) {
                defaultJsonType = new TypeToken<String>() {
                }.getType();
            }
            Config.DEDULT_JSONTYPE = defaultJsonType;

            // On the first build the global BASE_URL is null, so a base URL must have been given.
            // On later builds the builder's value is copied over without that check.
            if (Config.BASE_URL == null) {
                if (this.baseUrl == null || this.baseUrl.equals("")) {
                    throw new NullPointerException("The BaseUrl cannot be empty.");
                } else {
                    Config.BASE_URL = this.baseUrl;
                }
            } else {
                Config.BASE_URL = this.baseUrl;
            }

            // The setters already normalised these values; the checks here also map a field that
            // was never set (null) to "".
            if (baseUrlSpace == null || baseUrlSpace.equals("") || baseUrlSpace.equals("/")) {
                Config.BASE_URL_SPACE = "";
            } else {
                Config.BASE_URL_SPACE = baseUrlSpace;
            }
            if (dynamicBaseUrlSpace == null || dynamicBaseUrlSpace.equals("") || dynamicBaseUrlSpace.equals("/")) {
                Config.BASE_URL_DYNAMIC_SPACE = "";
            } else {
                Config.BASE_URL_DYNAMIC_SPACE = dynamicBaseUrlSpace;
            }

            // The second host is optional. When it is absent on the first build the global becomes
            // "", and switchSecondHost(true) then throws.
            if (Config.SECOND_BASE_URL == null) {
                if (secondBaseUrl == null || secondBaseUrl.equals("")) {
                    Config.SECOND_BASE_URL = "";
                } else {
                    Config.SECOND_BASE_URL = this.secondBaseUrl;
                }
            } else {
                Config.SECOND_BASE_URL = this.secondBaseUrl;
            }

            if (secondBaseUrlSpace == null || secondBaseUrlSpace.equals("") || secondBaseUrlSpace.equals("/")) {
                Config.SECOND_BASE_URL_SPACE = "";
            } else {
                Config.SECOND_BASE_URL_SPACE = secondBaseUrlSpace;
            }
            if (secondDynamicBaseUrlSpace == null || secondDynamicBaseUrlSpace.equals("") || secondDynamicBaseUrlSpace.equals("/")) {
                Config.SECOND_BASE_URL_DYNAMIC_SPACE = "";
            } else {
                Config.SECOND_BASE_URL_DYNAMIC_SPACE = secondDynamicBaseUrlSpace;
            }

            // Composed only for the log lines below.
            String url = Config.BASE_URL + Config.BASE_URL_SPACE + Config.BASE_URL_DYNAMIC_SPACE;
            String second_url = Config.SECOND_BASE_URL + Config.SECOND_BASE_URL_SPACE + Config.SECOND_BASE_URL_DYNAMIC_SPACE;

            // The client check runs after the globals above are written, so a missing client
            // throws with the URLs already stored.
            if (okHttpClient == null) {
                throw new NullPointerException("OkHttpClient not null !");
            }

            // Uses the static instance, which is null unless install() has run.
            instance.initOkHttp(okHttpClient);

            LogUtil.e("Terran", "[url]: " + url);
            LogUtil.e("Terran", "[second_url]: " + second_url);
        }
    }
}
