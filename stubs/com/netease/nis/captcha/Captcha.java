// Stand-in for NetEase Yidun captcha (com.netease.nis:captcha), which no registry here serves. The captcha page is a remote web puzzle that cannot be shown here, so validation never passes: validate() reports the captcha ready and then closed by the user, and never calls onValidate.
package com.netease.nis.captcha;

import android.os.Handler;
import android.os.Looper;

public class Captcha {

    public enum CloseType {
        USER_CLOSE,
        TIP_CLOSE,
        VERIFY_SUCCESS_CLOSE
    }

    private static final Captcha INSTANCE = new Captcha();

    private CaptchaConfiguration configuration;

    private Captcha() {
    }

    public static Captcha getInstance() {
        return INSTANCE;
    }

    public Captcha init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    /** Answers on the main thread, as the library's page does: ready, then closed without a pass. */
    public void validate() {
        CaptchaConfiguration config = configuration;
        if (config == null || config.listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            config.listener.onReady();
            config.listener.onClose(CloseType.USER_CLOSE);
        });
    }
}
