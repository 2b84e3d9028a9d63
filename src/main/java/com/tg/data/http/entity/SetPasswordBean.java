package com.tg.data.http.entity;

/**
 * The answer to setting a password: the session tokens when it also logs the user in.
 */
public class SetPasswordBean {
    public long user_id;
    public String access_token;
    public String refresh_token;
}
