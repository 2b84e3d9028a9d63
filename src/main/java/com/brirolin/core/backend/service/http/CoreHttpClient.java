/*
 * The one OkHttpClient of the cloud calls, each call logged by HttpLoggingInterceptor; other
 * clients derive from it with newBuilder so they share its connection pool and threads.
 */
package com.brirolin.core.backend.service.http;

import com.brirolin.core.backend.service.interceptor.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class CoreHttpClient {

    public static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(new HttpLoggingInterceptor())
            .build();

    private CoreHttpClient() {
    }

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
