/*
 * The verification-code side of the account: asks the cloud to send a code (SMS or e-mail) for
 * registering, resetting or binding, checks a code, and the password calls that rest on a checked
 * code (register, forget) or on the signed-in session (change).
 */
package com.tg.loginex.helper;

import android.text.TextUtils;

import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.SetPasswordBean;
import com.tg.data.http.entity.VerifyCodeBean;
import com.welveto.custom.config.ApiUrl;

import java.util.HashMap;
import java.util.Map;

public class LoginVerify {

    private LoginVerify() {
    }

    /**
     * Asks for a code for account. type is REGISTER, FORGET or BIND; startType names the screen's
     * flow; captcha is the solved captcha's token when the server asked for one ("" otherwise).
     * The answer says whether the account exists, or that a captcha must be solved first.
     */
    public static void getVerNum(String account, String type, String startType, String bindInfo, String captcha,
                                 LoginHelper.LoginListener<VerifyCodeBean> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("type", type);
        params.put("start_type", startType == null ? "" : startType);
        if (!TextUtils.isEmpty(bindInfo)) params.put("open_id", bindInfo);
        if (!TextUtils.isEmpty(captcha)) params.put("captcha", captcha);
        LoginHelper.request(ApiUrl.APP_SEND_SMS, params, VerifyCodeBean.class, listener);
    }

    /** Checks the code sent to account for this type. */
    public static void verify(String account, String code, String type, LoginHelper.LoginListener<String> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("code", code);
        params.put("type", type);
        LoginHelper.request(ApiUrl.APP_CHECK_CODE, params, String.class, listener);
    }

    /** Registers account with password, using the code sent to it. */
    public static void setPasswordByRegister(String account, String password, String code,
                                             LoginHelper.LoginListener<SetPasswordBean> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("code", code);
        LoginHelper.request(ApiUrl.USER_REGISTER, params, SetPasswordBean.class, listener);
    }

    /** Sets a new password of account, using the code sent to it. */
    public static void forgetPwd(String account, String password, String code, LoginHelper.LoginListener<String> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("code", code);
        LoginHelper.request(ApiUrl.USER_FORGET, params, String.class, listener);
    }

    /** Changes the signed-in account's password; the old one must match. */
    public static void changePwd(String oldPassword, String newPassword, LoginHelper.LoginListener<EmptyBean> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("old_password", oldPassword);
        params.put("password", newPassword);
        LoginHelper.request(ApiUrl.APP_USER_PASSWORD_CHANGE, params, EmptyBean.class, listener);
    }
}
