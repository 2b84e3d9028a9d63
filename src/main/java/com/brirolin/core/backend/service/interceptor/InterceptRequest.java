/*
 * One captured HTTP call as HttpLoggingInterceptor keeps it for the developer list.
 */
package com.brirolin.core.backend.service.interceptor;

public class InterceptRequest {
    public String time;
    public String url;
    public String params;
    public int responseCode;
    public String responseContent;
}
