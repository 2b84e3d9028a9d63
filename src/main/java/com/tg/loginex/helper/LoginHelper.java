/*
 * Account login: signs in with account and password against the cloud, keeps the session (token,
 * user id, nickname) and the remembered account in the preferences, with the password stored
 * encrypted so that decryptPassword can fill it back in for the next (automatic) login. Also binds
 * a third-party sign-in to an account and styles the login buttons.
 */
package com.tg.loginex.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Button;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.core.backend.service.request.Http;
import com.brirolin.core.backend.service.request.HttpResponse;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.LoginBean;
import com.welveto.custom.config.ApiUrl;
import com.widget.TGButton;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginHelper {

    private static final String TAG = "LoginHelper";

    public static final String PRE_USERNAME = "pre_username";
    public static final String PRE_PASSWORD = "pre_user_password";
    public static final String PRE_USER_ID = "pre_user_id";
    public static final String PRE_TOKEN = "pre_token";
    public static final String PRE_NICK_NAME = "pre_user_nick_name";
    public static final String PRE_AUTO_LOGIN = "pre_auto_login";
    /** True when the last login was through WeChat. */
    public static final String PRE_AUTO_LOGIN_TYPE = "pre_auto_login_type";
    private static final String PRE_LAST_LOGIN_CHANNEL = "pre_last_login_channel";
    private static final String PRE_PASSWORD_KEY = "pre_user_password_key";

    public static final String LOGIN_CHANNEL_ACCOUNT = "LOGIN_CHANNEL_ACCOUNT";

    /** The answer of one account call; onFinish comes last, after onSuccess or onError. */
    public interface LoginListener<T> {
        void onError(int code, String message);

        void onSuccess(T content);

        void onFinish();
    }

    private String account;
    /** The plain password once decryptPassword has run (or as typed). */
    private String password;
    private boolean autoLogin;
    private boolean autoLoginByWchar;
    private boolean mustClearAutoLoginFlag;

    /** Loads the remembered account and the auto-login flags. */
    public void initParam() {
        Context context = context();
        account = PreferenceUtil.getString(context, PRE_USERNAME, "");
        autoLogin = PreferenceUtil.getBoolean(context, PRE_AUTO_LOGIN, false);
        autoLoginByWchar = PreferenceUtil.getBoolean(context, PRE_AUTO_LOGIN_TYPE, false);
        TGLog.d(TAG, "initParam account = " + account + ", autoLogin = " + autoLogin + ", wechat = " + autoLoginByWchar);
    }

    /** Reads the stored password back into plain text ("" when none or unreadable). */
    public void decryptPassword() {
        password = decrypt(context(), PreferenceUtil.getString(context(), PRE_PASSWORD, ""));
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean isAutoLoginByWchar() {
        return autoLoginByWchar;
    }

    public boolean isMustClearAutoLoginFlag() {
        return mustClearAutoLoginFlag;
    }

    public void setMustClearAutoLoginFlag(boolean mustClearAutoLoginFlag) {
        this.mustClearAutoLoginFlag = mustClearAutoLoginFlag;
    }

    /** Signs in; on success the session and the account (with its password) are remembered. */
    public void login(String account, String password, LoginListener<LoginBean> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        this.account = account;
        this.password = password;
        request(ApiUrl.USER_LOGIN, params, LoginBean.class, new LoginListener<LoginBean>() {
            @Override
            public void onError(int code, String message) {
                TGLog.i(TAG, "login failed: " + code + " " + message);
                listener.onError(code, message);
            }

            @Override
            public void onSuccess(LoginBean content) {
                saveSession(content, account, password, LOGIN_CHANNEL_ACCOUNT);
                listener.onSuccess(content);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        });
    }

    /**
     * Binds a third-party sign-in (bindInfo, the open id) to the account verified by code. With a
     * password a new account is made; without one the account must exist. Logs in on success.
     */
    public static void bindUser(String account, String password, String code, String bindInfo, LoginListener<LoginBean> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("code", code);
        params.put("open_id", bindInfo);
        String path = ApiUrl.APP_BIND_OLD_USER;
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
            path = ApiUrl.APP_BIND_NEW_USER;
        }
        request(path, params, LoginBean.class, new LoginListener<LoginBean>() {
            @Override
            public void onError(int errorCode, String message) {
                listener.onError(errorCode, message);
            }

            @Override
            public void onSuccess(LoginBean content) {
                saveSession(content, account, password, getLastLoginChannel());
                listener.onSuccess(content);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        });
    }

    /**
     * Signs in with a third-party authorisation code (path: the channel's /app/user/openid/...). An open id bound
     * to an account logs in; otherwise the answer has no token, only the bind_info to bind an account with.
     */
    public static void loginByOpenId(String path, String channel, String code, LoginListener<LoginBean> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        saveLastLoginChannel(channel);
        request(path, params, LoginBean.class, new LoginListener<LoginBean>() {
            @Override
            public void onError(int errorCode, String message) {
                listener.onError(errorCode, message);
            }

            @Override
            public void onSuccess(LoginBean content) {
                if (!TextUtils.isEmpty(content.access_token)) saveSession(content, "", "", channel);
                listener.onSuccess(content);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        });
    }

    /** Remembers a new password of the signed-in account (after it was changed). */
    public static void setPassword(String password) {
        PreferenceUtil.setString(context(), PRE_PASSWORD, encrypt(context(), password));
    }

    public static String getLastLoginChannel() {
        return PreferenceUtil.getString(context(), PRE_LAST_LOGIN_CHANNEL, "");
    }

    public static void saveLastLoginChannel(String channel) {
        PreferenceUtil.setString(context(), PRE_LAST_LOGIN_CHANNEL, channel == null ? "" : channel);
    }

    public static void setButtonEnable(Button button, boolean enabled) {
        if (button == null) return;
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1f : 0.4f);
    }

    public static void setButtonEnable(TGButton button, boolean enabled) {
        if (button == null) return;
        // TGButton dims itself when disabled
        button.setEnabled(enabled);
    }

    /** Stores the session of a login and points the cloud calls at its token. */
    static void saveSession(LoginBean bean, String account, String password, String channel) {
        Context context = context();
        String token = bean == null || bean.access_token == null ? "" : bean.access_token;
        HttpConfigurations.getInstance().setUserToken(token);
        PreferenceUtil.setString(context, PRE_TOKEN, token);
        if (bean != null) {
            PreferenceUtil.setInt(context, PRE_USER_ID, (int) bean.user_id);
            if (bean.nickname != null) PreferenceUtil.setString(context, PRE_NICK_NAME, bean.nickname);
        }
        if (!TextUtils.isEmpty(account)) PreferenceUtil.setString(context, PRE_USERNAME, account);
        if (!TextUtils.isEmpty(password)) {
            PreferenceUtil.setString(context, PRE_PASSWORD, encrypt(context, password));
            PreferenceUtil.setBoolean(context, PRE_AUTO_LOGIN, true);
        }
        PreferenceUtil.setBoolean(context, PRE_AUTO_LOGIN_TYPE, false);
        saveLastLoginChannel(channel);
        TGLog.i(TAG, "logged in: user " + (bean == null ? 0 : bean.user_id));
    }

    /** Posts params to path and hands the parsed data of type to the listener on the main thread. */
    @SuppressWarnings("deprecation")
    static <T> void request(String path, Map<String, Object> params, Class<T> type, LoginListener<T> listener) {
        boolean anonymous = ApiUrl.USER_LOGIN.equals(path) || ApiUrl.USER_REGISTER.equals(path) || ApiUrl.USER_FORGET.equals(path);
        Observable<HttpResponse> call = Http.build()
                .path(path)
                .params(params)
                .ignoreAuthorization(anonymous)
                .unauthorizedDispatch(!anonymous)
                .post();
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<Object>() {
            @Override
            public void onNext(HttpResponse response) {
                if (response.isSuccess()) {
                    T content;
                    try {
                        content = response.parse(type);
                    } catch (RuntimeException e) {
                        listener.onError(-1, "parse error: " + e.getMessage());
                        return;
                    }
                    listener.onSuccess(content);
                } else {
                    super.onNext(response);
                }
            }

            @Override
            public void onResponseError(int errorCode, String errorInfo) {
                listener.onError(errorCode, errorInfo);
            }

            @Override
            public void onOtherError(String error) {
                listener.onError(-1, error);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        });
    }

    static Context context() {
        return GlobalApplicationContext.application();
    }

    // The stored password is AES-GCM encrypted with a key made on first use and kept beside it.
    private static byte[] key(Context context) {
        String stored = PreferenceUtil.getString(context, PRE_PASSWORD_KEY, "");
        if (!TextUtils.isEmpty(stored)) {
            return Base64.decode(stored, Base64.NO_WRAP);
        }
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        PreferenceUtil.setString(context, PRE_PASSWORD_KEY, Base64.encodeToString(key, Base64.NO_WRAP));
        return key;
    }

    static String encrypt(Context context, String plain) {
        if (TextUtils.isEmpty(plain)) return "";
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(context), "AES"), new GCMParameterSpec(128, iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            TGLog.e(TAG, "encrypt failed: " + e);
            return "";
        }
    }

    static String decrypt(Context context, String stored) {
        if (TextUtils.isEmpty(stored)) return "";
        try {
            byte[] all = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(context), "AES"), new GCMParameterSpec(128, all, 0, 12));
            return new String(cipher.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            TGLog.e(TAG, "decrypt failed: " + e);
            return "";
        }
    }
}
