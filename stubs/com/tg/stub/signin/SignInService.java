// Stands in for the sign-in services (WeChat, Google, Facebook, LINE): their SDK asks the user on the phone and
// answers an authorisation code, which the service's server later redeems once for the user's open id.
package com.tg.stub.signin;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SignInService {

    public interface Callback {
        void onGranted(String code);

        void onCancelled();
    }

    /** Per service ("google", ...), the user signed in to it on this phone who grants access; none: the user cancels. */
    private static final Map<String, String> USERS = new ConcurrentHashMap<>();
    /** Codes handed out: code to open id ("google:USER"). */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    private SignInService() {
    }

    /** The user of service on this phone who grants the app access from now on; null: the user cancels. */
    public static void setUser(String service, String user) {
        if (user == null) USERS.remove(service);
        else USERS.put(service, user);
    }

    /** Asks the user; the answer comes on the main thread, as from the services' SDKs. */
    public static void authorize(String service, Callback callback) {
        String user = USERS.get(service);
        String code = user == null ? null : UUID.randomUUID().toString().replace("-", "");
        if (code != null) CODES.put(code, service + ":" + user);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == null) callback.onCancelled();
            else callback.onGranted(code);
        });
    }

    /** The service's server: the open id a code of this service was issued for, once; else null. */
    public static String redeem(String service, String code) {
        String openId = code == null ? null : CODES.remove(code);
        return openId != null && openId.startsWith(service + ":") ? openId : null;
    }
}
