/*
 * Sends a GET or POST with OkHttp and delivers the result by reflection to a receiver method
 * registered in TBuildConfig.mMethods. request() walks the thread's stack to find its caller,
 * looks for a @Request-annotated method in the calling class, and builds the lookup key from that
 * class name and the annotation's tag. Both outcomes reach the receiver as an EventBusModel on
 * D.downloadManager()'s executor. Successful bodies are written to ResponseCache, and on failure a
 * cached body for the same URL and params is delivered as a success instead. Exceptions inside
 * request() are printed, not passed to the caller.
 */
package com.lanreto.frame.http;

import android.text.TextUtils;
import android.util.Log;

import com.melsanor.tdownload.D;
import com.lanreto.frame.T;
import com.lanreto.frame.common.TBuildConfig;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.entytis.TRegisEntity;
import com.lanreto.frame.evenbus.annotation.Request;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class RequestSender {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static RequestSender instance = new RequestSender();

    private RequestSender() {

    }

    public static RequestSender getInstance() {
        return instance;
    }

    public void request(String url,
                        final String flag,
                        final String method,
                        final Map<String, String> headers,
                        final Map<String, String> params) {
        try {
            // requestUrl is the URL without its query string. It is captured for the callbacks and
            // used, together with params, as the cache key.
            url = buildUrl(url);
            final String requestUrl = url;
            Log.e("Terran", "[请求前]request: " + url + buildQuery(params));
            // Frames are counted from this method's own frame, which stands lower on ART (it puts
            // a VMStack frame on top) than on the JVM: above it come build(), then the Api method.
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            // Finds this method's own frame by class name rather than by a fixed index, so the
            // offsets below hold on both runtimes.
            int self = 0;
            while (!stack[self].getClassName().equals(RequestSender.class.getName())) {
                self++;
            }
            // 1、获取调用方的方法名
            final String methodName = stack[self + 2].getMethodName();
            // 2、获取发起请求的方法所在的栈帧
            StackTraceElement stackTraceElement = stack[self + 3];
            // 3、通过反射获取到调用类
            Class cls = Class.forName(stackTraceElement.getClassName());
            // 4、提前准备参数
            Method targetMethod = null;
            String tag = "";
            // 5、获取类中所有已声明的方法
            for (Method mth : cls.getDeclaredMethods()) {
                // Only the name is compared, so among overloads the first one carrying @Request
                // wins; methods without the annotation are passed over.
                if (mth.getName().equals(stackTraceElement.getMethodName())) {
                    Request request = mth.getAnnotation(Request.class);
                    if (request != null) {
                        // 6、找到目标方法
                        targetMethod = mth;
                        tag = request.tag();
                        break;
                    }
                }
            }
            // 7、判断是否找到目标方法
            if (targetMethod != null) {
                // 8、判断该方法是否有tag
                if (tag.trim().equals("")) {
                    throw new RuntimeException("the method[" + targetMethod.getName() + "] There must set the tag !");
                }
                // 9、判断是否有对应的接受方法
                String key = cls.getName() + "." + tag;
                // The key joins the caller's class name and the tag; for example, class "a.B" with
                // tag "login" gives "a.B.login". The entry must be registered before the request
                // is made.
                final TRegisEntity registEntity = TBuildConfig.mMethods.get(key);
                if (registEntity == null || registEntity.getMethod() == null) {
                    throw new Exception("the method[" + targetMethod.getName() + "] There must have a matching receive method");
                } else {
                    okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                    // headers, and params for POST, must not be null; a null map throws here, the
                    // bottom catch prints it, and no call is made.
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        builder.addHeader(entry.getKey(), entry.getValue());
                    }
                    // Only the lowercase strings "get" and "post" match. Any other value leaves
                    // the builder without a URL, so builder.build() throws IllegalStateException
                    // and the outer catch drops the request.
                    switch (method) {
                        case "get":
                            // GET carries params in the query string; POST sends them as a form
                            // body to the bare URL.
                            builder.url(url + buildQuery(params));
                            builder.method("GET", null);
                            break;
                        case "post":
                            builder.url(url);
                            FormBody.Builder b = new FormBody.Builder();
                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                b.add(entry.getKey(), entry.getValue());
                            }
                            builder.post(b.build());
                            break;
                    }
                    okhttp3.Request okHttpRequest = builder.build();
                    // The call runs asynchronously on OkHttp's threads; both callbacks move
                    // delivery onto D.downloadManager()'s executor before invoking the receiver.
                    T.http().requestBuilder().getOkHttpClient().newCall(okHttpRequest).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, final IOException e) {
                            D.downloadManager().getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // 读取缓存信息
                                        String cacheStr = ResponseCache.getInstance().readCache(requestUrl, params);
                                        // 有缓存时按成功处理
                                        if (!TextUtils.isEmpty(cacheStr)) {
                                            // A cached body is delivered like a fresh one: the
                                            // success flag, status 1, and the type registered for
                                            // the Api method.
                                            EventBusModel model = new EventBusModel(TBuildConfig.message.getSuccessFlag(flag));
                                            model.status = 1;
                                            model.json = cacheStr;
                                            // Response types are looked up by the Api method's name,
                                            // while the failure path falls back to the global
                                            // default type.
                                            model.cls = TBuildConfig.mTypes.get(methodName);
                                            // setAccessible lets the receiver be invoked even when
                                            // it is private.
                                            registEntity.getMethod().setAccessible(true);
                                            registEntity.getMethod().invoke(registEntity.getmHandler(), model);
                                        } else {
                                            // 失败
                                            EventBusModel model = new EventBusModel(TBuildConfig.message.getFailureFlag(flag));
                                            // Without a cached body the receiver gets the failure
                                            // flag, status 0 and the exception message as json,
                                            // for example "HTTP 404" for a non-2xx response.
                                            model.status = 0;
                                            model.json = e.getMessage();
                                            model.cls = TBuildConfig.Config.DEDULT_JSONTYPE;
                                            registEntity.getMethod().setAccessible(true);
                                            registEntity.getMethod().invoke(registEntity.getmHandler(), model);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, final Response response) {
                            // Non-2xx responses release their body and are routed through
                            // onFailure, so they also fall back to the cache.
                            if (!response.isSuccessful()) {
                                response.body().close();
                                onFailure(call, new IOException("HTTP " + response.code()));
                                return;
                            }
                            String res_str = null;
                            try {
                                // If reading the body fails, the call is handled as a failure.
                                res_str = response.body().string();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                                onFailure(call, e1);
                                return;
                            }
                            // The body is read to a string on the OkHttp callback thread, so only
                            // that string is handed to the executor.
                            final String finalRes_str = res_str;
                            D.downloadManager().getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Log.e("Terran", String.format("response响应长度：%d  %s", finalRes_str.length(), finalRes_str));
                                        Log.e("Terran", String.format("response响应数据：%d  %s", finalRes_str.length(), finalRes_str));
                                        EventBusModel model = null;
                                        try {
                                            // With an interceptor set, its BeforAnalysis result
                                            // decides delivery; returning false skips the receiver
                                            // and leaves model null.
                                            if (TBuildConfig.analysisInterceptor != null) {
                                                if (!TBuildConfig.analysisInterceptor.BeforAnalysis(finalRes_str)) {
                                                } else {
                                                    model = new EventBusModel(TBuildConfig.message.getSuccessFlag(flag));
                                                    model.status = 1;
                                                    model.json = finalRes_str;
                                                    model.cls = TBuildConfig.mTypes.get(methodName);
                                                    registEntity.getMethod().setAccessible(true);
                                                    registEntity.getMethod().invoke(registEntity.getmHandler(), model);
                                                }
                                            } else {
                                                model = new EventBusModel(TBuildConfig.message.getSuccessFlag(flag));
                                                model.status = 1;
                                                model.json = finalRes_str;
                                                model.cls = TBuildConfig.mTypes.get(methodName);
                                                registEntity.getMethod().setAccessible(true);
                                                registEntity.getMethod().invoke(registEntity.getmHandler(), model);
                                            }
                                            // 写入缓存
                                            ResponseCache.getInstance().writeCache(requestUrl, params, model.json);
                                        } catch (Exception e) {
                                            // Reached when the receiver throws, or when model is
                                            // still null after the interceptor refused the body;
                                            // either way the cache write is skipped.
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                }
            } else {
                // 10、抛出异常，没有找到对应的方法
                throw new Exception("There must have a matching Request method !");
            }
        } catch (Exception e) {
            // Every exception from lookup and building, including those thrown on purpose above,
            // ends here and is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Keys and values are URL-encoded as UTF-8. For example, {a=1,b=x&y} gives "?a=1&b=x%26y", and
     * an empty or null map gives "".
     */
    private String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
        String query = "";
        if (params != null && params.size() > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append("?");
            int index = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append("=");
                // String.valueOf turns a null value into the text "null", which is sent as it is.
                sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                // '&' goes only between pairs, never after the last one.
                if (index < params.size() - 1) {
                    sb.append("&");
                }
                index++;
            }
            query = sb.toString();
        }
        return query;
    }

    private String buildUrl(String url) {
        // 未指定路径时使用默认的动态路径
        if (url.equals("")) {
            return TBuildConfig.Config.BASE_URL + TBuildConfig.Config.BASE_URL_SPACE + TBuildConfig.Config.BASE_URL_DYNAMIC_SPACE;
        } else {
            return TBuildConfig.Config.BASE_URL + TBuildConfig.Config.BASE_URL_SPACE + url;
        }
    }
}
