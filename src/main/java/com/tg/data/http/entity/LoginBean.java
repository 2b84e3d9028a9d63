package com.tg.data.http.entity;

/**
 * The answer to a login (or a registration that logs in): the user and the tokens of the session.
 */
public class LoginBean {
    public long user_id;
    public String access_token;
    public String refresh_token;
    public long expires_in;
    public String nickname;
    public String email;
    public String mobile;
    /** A third-party sign-in not yet bound to an account: what to bind it with. */
    public String bind_info;
}
