package com.tg.data.http.entity;

/**
 * The answer to asking for a verification code: whether the account exists and whether a captcha
 * must be solved first.
 */
public class VerifyCodeBean {
    private boolean exist;
    private boolean captcha;

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public boolean isCaptcha() {
        return captcha;
    }

    public void setCaptcha(boolean captcha) {
        this.captcha = captcha;
    }
}
