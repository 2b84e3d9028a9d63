// Stands in for the cloud server's account API: login, codes sent by SMS/e-mail, register, reset and change of password, third-party sign-in and binding, lock-bell door password.
package com.tg.stub.cloud;

import com.tg.stub.cloud.CloudServer.ApiError;
import com.tg.stub.cloud.CloudServer.Call;
import com.tg.stub.signin.SignInService;
import com.welveto.custom.config.ApiUrl;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The account calls with their state: a code sent to an account (kept per account and type) can be
 * used once; asking again within a minute without a solved captcha answers "captcha" instead of
 * sending. {@link #of(CloudServer)} reads a server's state (the code "sent" to an account).
 */
public final class AccountEndpoints {

    public static final int ERR_CODE = 10003;
    public static final int ERR_NO_ACCOUNT = 10004;
    public static final int ERR_OLD_PASSWORD = 10005;
    public static final int ERR_LOCK_PASSWORD = 10006;
    static final long RESEND_MS = 60_000L;

    private static final Map<CloudServer, AccountEndpoints> ALL = new WeakHashMap<>();

    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, Long> sentAt = new LinkedHashMap<>();
    /** Third-party open ids ("google:USER") bound to accounts. */
    private final Map<String, String> openIds = new LinkedHashMap<>();
    /** Lock-bell door password hash by uuid. */
    private final Map<String, String> lockPasswords = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private AccountEndpoints() {
    }

    public static synchronized AccountEndpoints of(CloudServer s) {
        return ALL.get(s);
    }

    /** The code last sent to account for type (REGISTER, FORGET, BIND), or null. */
    public synchronized String sentCode(String account, String type) {
        return codes.get(key(account, type));
    }

    public synchronized String lockPassword(String uuid) {
        return lockPasswords.get(uuid);
    }

    private static String key(String account, String type) {
        return account + "|" + type;
    }

    private synchronized String send(String account, String type) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(key(account, type), code);
        sentAt.put(key(account, type), System.currentTimeMillis());
        System.out.println("cloud server: code " + code + " sent to " + account + " (" + type + ")");
        return code;
    }

    private synchronized boolean sentLately(String account, String type) {
        Long at = sentAt.get(key(account, type));
        return at != null && System.currentTimeMillis() - at < RESEND_MS;
    }

    private synchronized boolean matches(String account, String type, String code) {
        return code != null && code.equals(codes.get(key(account, type)));
    }

    /** Uses up the code: true when it matched. */
    private synchronized boolean consume(String account, String type, String code) {
        if (!matches(account, type, code)) return false;
        codes.remove(key(account, type));
        return true;
    }

    static void register(CloudServer s) {
        AccountEndpoints a = new AccountEndpoints();
        synchronized (AccountEndpoints.class) {
            ALL.put(s, a);
        }
        CloudState st = s.state();

        s.on(ApiUrl.USER_LOGIN, false, c -> {
            String account = c.require("account");
            String token = st.login(account, c.require("password"));
            if (token == null) throw new ApiError(CloudEndpoints.ERR_LOGIN, "wrong account or password");
            return session(st.user(account), token);
        });
        s.on(ApiUrl.APP_SEND_SMS, false, c -> {
            String account = c.require("account");
            String type = c.require("type");
            Map<String, Object> out = new LinkedHashMap<>();
            // only a bind code tells whether the account exists (the app then binds it instead of registering)
            out.put("exist", "BIND".equals(type) && st.user(account) != null);
            if (a.sentLately(account, type) && c.str("captcha").isEmpty()) {
                out.put("captcha", true);
                return out;
            }
            if ("FORGET".equals(type) && st.user(account) == null) throw new ApiError(ERR_NO_ACCOUNT, "account not registered");
            a.send(account, type);
            out.put("captcha", false);
            return out;
        });
        s.on(ApiUrl.APP_CHECK_CODE, false, c -> {
            if (!a.matches(c.require("account"), c.require("type"), c.require("code"))) {
                throw new ApiError(ERR_CODE, "wrong verification code");
            }
            return "success";
        });
        s.on(ApiUrl.USER_REGISTER, false, c -> {
            String account = c.require("account");
            // the app always sends the code it was sent; a call without one registers directly
            if (!c.str("code").isEmpty() && !a.consume(account, "REGISTER", c.str("code"))) {
                throw new ApiError(ERR_CODE, "wrong verification code");
            }
            CloudState.User u = st.register(account, c.require("password"));
            if (u == null) throw new ApiError(CloudEndpoints.ERR_ACCOUNT_EXISTS, "account already registered");
            return session(u, st.login(account, u.password));
        });
        s.on(ApiUrl.USER_FORGET, false, c -> {
            String account = c.require("account");
            CloudState.User u = st.user(account);
            if (u == null) throw new ApiError(ERR_NO_ACCOUNT, "account not registered");
            if (!a.consume(account, "FORGET", c.require("code"))) throw new ApiError(ERR_CODE, "wrong verification code");
            synchronized (st) {
                u.password = c.require("password");
            }
            return "success";
        });
        // a sign-in service's code: a bound open id logs in, another answers the bind_info to bind it with
        String[][] services = {{ApiUrl.APP_WECHAT_TOKEN, "wechat"}, {ApiUrl.APP_GOOGLE_TOKEN, "google"},
                {ApiUrl.APP_FACEBOOK_TOKEN, "facebook"}, {ApiUrl.APP_LINE_TOKEN, "line"}};
        for (String[] service : services) {
            s.on(service[0], false, c -> {
                String openId = SignInService.redeem(service[1], c.require("code"));
                if (openId == null) throw new ApiError(ERR_CODE, "invalid authorisation code");
                CloudState.User u;
                synchronized (a) {
                    u = st.user(String.valueOf(a.openIds.get(openId)));
                }
                if (u == null) return Map.of("bind_info", openId);
                return session(u, st.login(u.account, u.password));
            });
        }
        // binds an open id to an existing account (bind/old) or to a new one with its password (bind/new)
        s.on(ApiUrl.APP_BIND_OLD_USER, false, c -> bind(a, st, c, false));
        s.on(ApiUrl.APP_BIND_NEW_USER, false, c -> bind(a, st, c, true));
        s.on(ApiUrl.APP_USER_PASSWORD_CHANGE, true, c -> {
            synchronized (st) {
                if (!c.user.password.equals(c.str("old_password"))) throw new ApiError(ERR_OLD_PASSWORD, "old password is wrong");
                c.user.password = c.require("password");
            }
            return null;
        });
        s.on(ApiUrl.LOCK_BELL_SET_PASSWORD, true, c -> {
            String uuid = c.require("uuid");
            Map<String, Object> d = st.device(c.user, uuid);
            if (d == null) throw new ApiError(CloudEndpoints.ERR_NO_DEVICE, "no such device");
            synchronized (a) {
                a.lockPasswords.put(uuid, c.require("password"));
            }
            d.put("has_doorlock_pwd", true);
            return null;
        });
        s.on(ApiUrl.LOCKBELL_TOKEN_UNLOCK, true, c -> {
            String uuid = c.require("uuid");
            Map<String, Object> d = st.device(c.user, uuid);
            if (d == null) throw new ApiError(CloudEndpoints.ERR_NO_DEVICE, "no such device");
            String pw = a.lockPassword(uuid);
            // the lock keeps H1 of its password for the owner (as set); the unlock call sends the password itself
            if (pw == null || !pw.equals(h1(c.str("password"), d.get("user_id"), uuid))) throw new ApiError(ERR_LOCK_PASSWORD, "wrong door password");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("token", Long.toHexString(a.random.nextLong()));
            out.put("owner_user_id", d.get("user_id"));
            return out;
        });
    }

    private static Map<String, Object> bind(AccountEndpoints a, CloudState st, Call c, boolean create) throws ApiError {
        String openId = c.require("open_id");
        String account = c.require("account");
        if (!a.consume(account, "BIND", c.require("code"))) throw new ApiError(ERR_CODE, "wrong verification code");
        CloudState.User u = create ? st.register(account, c.require("password")) : st.user(account);
        if (u == null) throw create ? new ApiError(CloudEndpoints.ERR_ACCOUNT_EXISTS, "account already registered")
                : new ApiError(ERR_NO_ACCOUNT, "account not registered");
        synchronized (a) {
            a.openIds.put(openId, u.account);
        }
        return session(u, st.login(u.account, u.password));
    }

    private static String h1(String password, Object userId, String uuid) {
        try {
            return com.tg.appcommon.android.EcKey.calcH1(password, String.valueOf(userId), uuid);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    /** The user and the tokens of a new session, in the shape of the app's LoginBean. */
    static Map<String, Object> session(CloudState.User u, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", u.id);
        m.put("account", u.account);
        m.put("nickname", u.nickName);
        m.put("nick_name", u.nickName);
        m.put("timezone", u.timezone);
        m.put(u.account.contains("@") ? "email" : "mobile", u.account);
        m.put("token", token);
        m.put("access_token", token);
        m.put("refresh_token", token);
        m.put("expires_in", 7 * 24 * 3600);
        return m;
    }
}
