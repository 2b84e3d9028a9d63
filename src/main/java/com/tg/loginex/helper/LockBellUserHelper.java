/*
 * The lock bell's door password on the cloud: setting it (as a hash made on the phone) and
 * trading it for a one-time unlock token.
 */
package com.tg.loginex.helper;

import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.LockBellTokenBean;
import com.welveto.custom.config.ApiUrl;

import java.util.HashMap;
import java.util.Map;

public class LockBellUserHelper {

    private LockBellUserHelper() {
    }

    /** Sets the door password (its hash) of the lock bell uuid. */
    public static void lockBellSetPwd(String uuid, String password, LoginHelper.LoginListener<EmptyBean> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("password", password);
        LoginHelper.request(ApiUrl.LOCK_BELL_SET_PASSWORD, params, EmptyBean.class, listener);
    }

    /** Checks the door password of uuid and answers the unlock token and the lock's owner. */
    public static void getLockBellPassword(String uuid, String password, LoginHelper.LoginListener<LockBellTokenBean> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("password", password);
        LoginHelper.request(ApiUrl.LOCKBELL_TOKEN_UNLOCK, params, LockBellTokenBean.class, listener);
    }
}
