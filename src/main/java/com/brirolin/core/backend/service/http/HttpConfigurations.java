/*
 * What every cloud call carries: the signed-in user's token (as an Authorization header), the
 * language, the platform and the time zone. Web pages get the same values as query parameters.
 */
package com.brirolin.core.backend.service.http;

import android.net.Uri;
import android.text.TextUtils;

import java.util.TimeZone;

import okhttp3.Headers;

public final class HttpConfigurations {

    private static final HttpConfigurations INSTANCE = new HttpConfigurations();

    private volatile String userToken = "";
    private volatile String language = "en";

    private HttpConfigurations() {
    }

    public static HttpConfigurations getInstance() {
        return INSTANCE;
    }

    public void setUserToken(String token) {
        userToken = token == null ? "" : token;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setLanguage(String language) {
        if (!TextUtils.isEmpty(language)) {
            this.language = language;
        }
    }

    public String getLanguage() {
        return language;
    }

    /** The headers of a call; ignoreAuthorization leaves the token out (sign-in, public calls). */
    public Headers createHttpHeader(boolean ignoreAuthorization) {
        Headers.Builder builder = new Headers.Builder()
                .add("platform", "android")
                .add("language", language)
                .add("timezone", TimeZone.getDefault().getID());
        if (!ignoreAuthorization && !TextUtils.isEmpty(userToken)) {
            builder.add("Authorization", "Bearer " + userToken);
        }
        return builder.build();
    }

    /** The page URL with the token, language and platform added as query parameters. */
    public Uri.Builder builderWithQueryParameter(String url, String token) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (!TextUtils.isEmpty(token)) {
            builder.appendQueryParameter("token", token);
        }
        builder.appendQueryParameter("language", language);
        builder.appendQueryParameter("platform", "android");
        return builder;
    }
}
