/*
 * OkHttp interceptor that records each call. It builds a readable log and a curl-style fragment
 * from the request method and headers, and captures a POST or PATCH body as text. It then forwards
 * the request with chain.proceed and reads a copy of the response body without consuming it. The
 * text goes to TGLog, plain or Base64, when enableLogging is set. When enableCache is set, an
 * InterceptRequest entry is put at the front of the static interceptRequests list. The switches
 * are static and shared by every instance; init restores enableCache from preferences and
 * updateSwitch changes and saves it.
 */
package com.brirolin.core.backend.service.interceptor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.appcommon.android.TGLog;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class HttpLoggingInterceptor implements Interceptor {
    @Override
    @NonNull
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request;
        Response response;
        MediaType mediaType;

        boolean isOctetStream;
        request = chain.request();

        String url = request.url().toString();

        // http  log
        StringBuilder httpLog = new StringBuilder();

        // curl log
        StringBuilder curlSb = new StringBuilder();
        // curlSb holds only the -X method and the -H header flags; toCurl later puts curl in front
        // and appends the URL, so the URL must not be added here.
        curlSb.append(" -X ").append(request.method());

        // [method] GET
        httpLog.append("    [method] ").append(request.method()).append("\n");
        // [header]
        try {
            if (request.headers() != null) {
                final Headers reqHeaders = request.headers();
                // toMultimap groups repeated headers under one name, so the log gets one line
                // listing all values while curl gets one -H per value; e.g. two Accept headers
                // give one [header] line and two -H flags.
                final Map<String, List<String>> reqHeaderMaps = reqHeaders.toMultimap();
                for (final String key : reqHeaderMaps.keySet()) {
                    if (reqHeaderMaps.get(key) != null) {
                        List<String> tempValues = reqHeaderMaps.get(key);
                        // Authorization and Cookie, matched case-insensitively, have their values
                        // replaced by [hidden] in both the log and the curl text.
                        boolean sensitive = "Authorization".equalsIgnoreCase(key) || "Cookie".equalsIgnoreCase(key);
                        // [header] k --> v
                        httpLog.append("    [header] ").append(key).append(" --> ").append(sensitive ? "[hidden]" : tempValues).append("\n");

                        for (final String value : tempValues) {
                            curlSb.append(" -H ").append("\"").append(key).append(": ").append(sensitive ? "[hidden]" : value).append("\"").append(" ");
                        }
                    }
                }
            }
        } catch (final Throwable throwN) {
        }

        // [params]
        String params = "";
        try {
            // Only POST and PATCH bodies are read; for other methods params stays the empty
            // string.
            if (request.method().equals("POST") || request.method().equals("PATCH")) {
                if (request.body() != null) {
                    RequestBody reqBody = request.body();
                    final Buffer buffer = new Buffer();
                    // writeTo copies the body into a separate Buffer, so the body itself is still
                    // available when chain.proceed sends it.
                    reqBody.writeTo(buffer);
                    Charset charset = StandardCharsets.UTF_8;
                    mediaType = reqBody.contentType();
                    if (mediaType != null) {
                        // charset(default) returns the charset named in Content-Type, or UTF-8
                        // when none is named.
                        charset = mediaType.charset(charset);
                    }
                    isOctetStream = mediaType.toString().equals("application/octet-stream");
                    // Binary bodies are logged only by their declared contentLength, and params
                    // stays empty so no bytes are decoded as text.
                    if (isOctetStream) {
                        long contentLength = reqBody.contentLength();
                        httpLog.append("    [request] contentLength = " + contentLength).append("\n");
                        params = "";
                    } else {
                        // Only the length of the decoded params goes to the log; the full text is
                        // kept for the cached entry.
                        params = buffer.readString(charset);
                        httpLog.append("    [request] params length = " + params.length()).append("\n");
                    }
                }
            }
        } catch (final Throwable ignored) {
        }

        //原始的Response操作
        response = chain.proceed(request);

        /// step: http response code & content
        int responseCode = 0;
        // responseCode stays 0 and responseContent stays empty for octet-stream responses or when
        // reading fails, and those defaults are what the cache entry receives.
        String contentType = "";
        String responseContent = "";
        try {
            if (null != response && null != response.body() && null != response.body().contentType()) {
                contentType = response.body().contentType().toString();
            }
            // Binary responses skip status, message and body logging.
            if (contentType.equals("application/octet-stream")) {
                httpLog.append("    [response] " + "NULL OR IGNORED").append("\n");
            } else {
                responseCode = response.code();
                // [response] code = code
                httpLog.append("    [response] " + "code = " + response.code()).append("\n");
                // [response] msg = msg
                if (!TextUtils.isEmpty(response.message())) {
                    httpLog.append("    [response] " + "msg = " + response.message()).append("\n");
                }

                // response body
                ResponseBody responseBody = response.body();

                //获得返回的结果Body
                BufferedSource source = response.body().source();

                // Buffer the entire body.
                source.request(Long.MAX_VALUE);

                // request(Long.MAX_VALUE) has pulled the whole body into this buffer; reading a
                // clone leaves the buffer intact, so the caller still gets the full body from the
                // returned response.
                Buffer buffer = source.getBuffer();

                // When Content-Type names no charset this stays null and the platform default
                // charset is used, unlike the request side, which falls back to UTF-8.
                Charset charset = null;
                if (responseBody.contentType() != null) {
                    charset = responseBody.contentType().charset();
                }

                //克隆buffer,Buffer对象已经读完一次流后就不能再通过 buffer.readString()读取了,这里复制了一个buffer对象去读取,这里body()的流读完了,外面就还是空
                Buffer clone = buffer.clone();

                //获取响应内容
                responseContent = clone.readString(charset == null ? Charset.defaultCharset() : charset);

                httpLog.append("    [response] " + "body length = " + responseContent.length()).append("\n");
            }
        } catch (final Throwable throwN) {
            // A read failure is only noted in the log; the call does not fail and the response is
            // still returned.
            httpLog.append("    [response] " + "parsing data error = " + throwN.getMessage()).append("\n");
        }

        try {
            if (enableLogging) {
                // Calls whose URL ends with exception_report are never logged.
                if (!url.endsWith("exception_report")) {
                    if (!encrypt) {
                        TGLog.i(LOG_TAG, "url ========== " + url + "\n" + httpLog, false);
                        // toCurl receives the method-and-headers fragment as its method argument
                        // and null as the body, so no --data-binary part appears.
                        TGLog.i(LOG_TAG, "cURL: " + toCurl(url, curlSb.toString(), null), false);
                    } else {
                        // In encrypt mode the log and curl fragment are Base64-encoded, and the
                        // curl text is logged as the raw fragment, without toCurl's curl prefix
                        // and URL.
                        String httpLogPlainText = httpLog.toString();
                        byte[] httpLogPlainTextBytes = httpLogPlainText.getBytes(StandardCharsets.UTF_8);
                        String httpLogBase64String = Base64.encodeToString(httpLogPlainTextBytes, Base64.DEFAULT);
                        String curlCmdPlainText = curlSb.toString();
                        byte[] curlCmdPlainTextBytes = curlCmdPlainText.getBytes(StandardCharsets.UTF_8);
                        String curlCmdBase64String = Base64.encodeToString(curlCmdPlainTextBytes, Base64.DEFAULT);
                        TGLog.i(LOG_TAG, "url ========== " + url + "\n" + httpLogBase64String, false);
                        TGLog.i(LOG_TAG, "cURL: " + curlCmdBase64String, false);
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        if (enableCache) {
            //插入集合，最新在前
            InterceptRequest interceptRequest = new InterceptRequest();
            // Timestamp has millisecond precision, e.g. 2024-01-02 03:04:05.678, using the
            // device's default time zone.
            interceptRequest.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(System.currentTimeMillis()));
            interceptRequest.url = url;
            interceptRequest.params = formatJson(params);
            interceptRequest.responseCode = responseCode;
            interceptRequest.responseContent = formatJson(responseContent);

            // Index 0 keeps the newest entry first; nothing in this class removes entries, so the
            // list grows by one per call while enableCache is true.
            interceptRequests.add(0, interceptRequest);
        }
        return response;
    }

    /**
     * Pretty-prints a JSON object with fastjson, keeping null-valued keys; if parsing or
     * formatting throws, e.g. for a JSON array or plain text, the input string is returned
     * unchanged.
     */
    private static String formatJson(String json) {
        try {
            //格式化json字符串
            json = JSON.toJSONString(JSON.parseObject(json),
                    SerializerFeature.PrettyFormat,
                    SerializerFeature.WriteMapNullValue,
                    SerializerFeature.WriteDateUseDateFormat);
        } catch (final Throwable ignored) {
        }
        return json;
    }

    /**
     * Builds curl <method> [--data-binary "body"] --compressed "url"; the body part is added only
     * when requestBody is non-null, non-empty and not the literal text null.
     */
    private static String toCurl(String url, String method, String requestBody) {

        StringBuilder sb = new StringBuilder();
        sb.append("curl ").append(method);

        if (null != requestBody && !requestBody.isEmpty() && !requestBody.equals("null")) {
            //curl -X POST  -H "a: a"  --data-binary "b"  --compressed "c"
            String body = Pattern.compile("\\s*|\t|\r|\n").matcher(requestBody).replaceAll("");
            sb.append("  --data-binary ").append("\"").append(body.replace("\"", "\\\"")).append("\"");
        }

        sb.append("  --compressed ").append("\"").append(url).append("\"");
        return sb.toString();
    }


    /**
     * enableCache defaults to off and is the only switch that init and updateSwitch touch;
     * enableLogging and encrypt change only by direct assignment.
     */
    public static boolean enableCache = false;
    public static boolean enableLogging = true;
    public static boolean encrypt = false;
    public static final List<InterceptRequest> interceptRequests = new ArrayList<>();
    private static final String LOG_TAG = "TGAdvertLog_HTTP_INTERCEPT";
    private static final String SWITCH_KEY = "http_intercept_switch";

    /**
     * Sets the switch for the running process and saves it under SWITCH_KEY, so a later init
     * restores the same value.
     */
    public static void updateSwitch(Context context, boolean on) {
        HttpLoggingInterceptor.enableCache = on;
        PreferenceUtil.setBoolean(context, SWITCH_KEY, on);
    }

    /**
     * Reads the saved switch, defaulting to false when nothing was saved; requests made before
     * this call use the field's current value.
     */
    public static void init(Context context) {
        HttpLoggingInterceptor.enableCache = PreferenceUtil.getBoolean(context, SWITCH_KEY, false);
    }
}
